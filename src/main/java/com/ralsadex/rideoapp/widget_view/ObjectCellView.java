/*
 * Builds one card for an object: a description with links, a tappable image that opens
 * ObjectActivity, and like and comment counters. setJsonData hands the same JSONObject to the
 * LikeClass and to the CommentCountClass. Like toggles and count events that they write into it
 * therefore also change the caller's object.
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

public class ObjectCellView extends LinearLayout {

    private static final String TAG = "ObjectCellView";
    private LikeClass likeCount;
    private CommentCountClass itemCount;
    private ImageView itemCountIcon;
    private ImageView imageView;
    private TextView descriptionView;

    public ObjectCellView(Context context) {

        super(context);
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.object_cell_view, this);
        setBackgroundColor(Color.WHITE);

        likeCount = (LikeClass)findViewById(R.id.like_count);
        itemCount = (CommentCountClass)findViewById(R.id.item_count);
        itemCount.setImageResource(R.drawable.icon_comment_gray);
        imageView = (ImageView)findViewById(R.id.image);
        descriptionView = (TextView)findViewById(R.id.home_page_card_description);
        // LinkMovementMethod lets clickable spans in the description text respond to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setClickable(true);

    }

    public void setJsonData(int position, final JSONObject tagObject) {
        NwSpanableString nwSpanableSting = new NwSpanableString(descriptionView, tagObject.optString("name"),
                tagObject.optJSONObject("attributes"));
        descriptionView.setText(nwSpanableSting.getSpannableString());

        ImageDisplay.cancelDisplayImage(imageView);
        ImageDisplay.displayImage(tagObject.optString("image"), imageView);
        // The click handler reads the object back from the view's tag rather than from the
        // captured parameter, and passes its id and name as the objectId and title extras.
        imageView.setTag(tagObject);
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ObjectActivity.class);
                JSONObject tagObject = (JSONObject)v.getTag();
                intent.putExtra("objectId", tagObject.optString("id"));
                intent.putExtra("title", tagObject.optString("name"));
                getContext().startActivity(intent);
            }
        });

        // setData then redraws both counters from the same object's likeCount and commentCount,
        // and likedByUser sets the liked look.
        likeCount.setText(tagObject.optString("likeCount"));
        likeCount.setData(tagObject, LikeClass.LIKE_TYPE.OBJECT);
        itemCount.setText(tagObject.optString("commentCount"));
        itemCount.setData(tagObject);
    }

}
