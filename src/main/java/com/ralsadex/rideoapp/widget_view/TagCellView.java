/*
 * Displays one tag as a card: its name with spans built by NwSpanableString, an image that opens
 * ObjectActivity, and a like counter. The constructor inflates object_cell_view and looks up its
 * child views once; setJsonData then fills them from a JSON object and can run again to rebind the
 * same cell to other data.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.ObjectActivity;
import com.ralsadex.rideoapp.utils.ImageDisplay;
import com.ralsadex.rideoapp.utils.NwSpanableString;

import org.json.JSONObject;

public class TagCellView extends LinearLayout {
	private static final String TAG = "ObjectCellView";	
	private LikeClass likeCount;
	private CommentCountClass itemCount;
	private ImageView itemCountIcon;
	
	private TextView descriptionView;
	private ImageView imageView;

	public TagCellView(Context context){
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
		inflater.inflate(R.layout.object_cell_view, this);
		
		setBackgroundColor(Color.WHITE);
		
		likeCount = (LikeClass) findViewById(R.id.like_count);
		
		itemCount = (CommentCountClass) findViewById(R.id.item_count);
		// The item count view of the shared layout is hidden for tags.
		itemCount.setVisibility(View.GONE);
        
        imageView = (ImageView) findViewById(R.id.image);
        
        descriptionView = (TextView) findViewById(R.id.home_page_card_description);		
        // LinkMovementMethod lets clickable spans in the description receive taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setClickable(true);
	}

	public void setJsonData(int position, JSONObject tagObject) {
		// 제목
		NwSpanableString nwSpanableSting = new NwSpanableString(descriptionView, tagObject.optString("name"), tagObject.optJSONObject("attributes"));
		descriptionView.setText(nwSpanableSting.getSpannableString());

		// 이미지
		ImageDisplay.cancelDisplayImage(imageView);
		ImageDisplay.displayImage(tagObject.optString("image"), imageView);
		// The click handler reads the object back from this tag, so it acts on the data of the
		// latest bind rather than a captured value.
		imageView.setTag(tagObject);	
		imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	JSONObject tagObject = (JSONObject) v.getTag();
            	Intent intent = new Intent(getContext(), ObjectActivity.class);
            	// ObjectActivity receives the tag's id as objectId and its name as title.
            	intent.putExtra("objectId", tagObject.optString("id"));
            	intent.putExtra("title", tagObject.optString("name"));
            	getContext().startActivity(intent);
            }
        });
		
		// 좋아요
		likeCount.setText(tagObject.optString("likeCount"));
		// The like view gets the whole tag object and the TAG kind, after its count text is set.
		likeCount.setData(tagObject, LikeClass.LIKE_TYPE.TAG);
	}
}
