/*
 * Renders one comment row from a JSON object: author name, formatted time, text and avatar. The
 * row fills the parent's width and wraps its height.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.utils.ImageDisplay;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CommentItemView extends LinearLayout {

    /**
     * 构造函数
     * 
     * @param context
     */
    public CommentItemView(Context context) {
        super(context);
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.comment_item_view, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * A null object leaves the inflated views as they are, and missing string keys show as empty
     * text.
     */
    public void setData(JSONObject object) {

        if (object != null) {
            TextView name = (TextView)findViewById(R.id.name);
            TextView date = (TextView)findViewById(R.id.date);
            TextView content = (TextView)findViewById(R.id.content);
            ImageView imageView = (ImageView)findViewById(R.id.image);
            name.setText(object.optString("username"));
            // createdAt is read as epoch milliseconds and formatted in the device's default time
            // zone as year.month.day hour:minute. A missing value reads as 0, so the epoch itself
            // is shown.
            Date time = new Date(object.optLong("createdAt"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            date.setText(sdf.format(time));
            content.setText(object.optString("content"));
            ImageDisplay.displayCommentsUserlImage(object.optString("userImage"), imageView);
        }
    }

}
