/*
 * Binds one tag in a tag list: its name, like counter and image, with a tap on the image opening
 * TagActivity. Views are looked up once in the constructor and refilled by each setJsonData call.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.TagActivity;
import com.ralsadex.rideoapp.utils.ImageDisplay;

import org.json.JSONObject;

public class TaglistCellView extends LinearLayout {
	private static final String TAG = "TaglistCellView";	
	private TextView name;
	public ImageView imageView;
	
	private LikeClass likeCount;

	public TaglistCellView(Context context){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
		inflater.inflate(R.layout.taglist_cell_view, this);
		
		imageView = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		
		likeCount = (LikeClass) findViewById(R.id.like_count);
	}

	public void setJsonData(int position, JSONObject objectData) {
		name.setText(objectData.optString("name"));
		likeCount.setText(objectData.optString("likeCount"));
		// Likes from this cell are recorded with the TAG kind.
		likeCount.setData(objectData, LikeClass.LIKE_TYPE.TAG);
		ImageDisplay.displayImage(objectData.optString("image"), imageView);
		// Stored on the image so the click handler uses the data of the latest bind.
		imageView.setTag(objectData);
		
		imageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent(getContext(), TagActivity.class);
				JSONObject tagObject = (JSONObject) v.getTag();
	        	intent.putExtra("title", tagObject.optString("name"));
	        	// TagActivity gets the id under the key "id", unlike the "objectId" key the other
	        	// cells here pass to their screens.
	        	intent.putExtra("id", tagObject.optString("id"));
	        	getContext().startActivity(intent);
			}
		});
	}
}
