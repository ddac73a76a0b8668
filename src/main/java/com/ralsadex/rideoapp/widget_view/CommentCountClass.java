/*
 * Displays a comment count with an icon, formatted compactly, and keeps it in step with
 * CommentCountChangeEvent posts on the default EventBus while the view is attached. setData keeps
 * a reference to the caller's JSONObject and reads its commentCount. Matching events write the new
 * count back into that same object before redrawing.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.event.CommentCountChangeEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountClass extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private JSONObject jsonObject;

    public CommentCountClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.like_class, this);
        imageView = (ImageView)findViewById(R.id.image);
        textView = (TextView)findViewById(R.id.count);

    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String _text) {
        textView.setText(getCountFormat(_text));
    }

    /**
     * countStr must parse as an int; optString yields an empty string for a missing key, which
     * Integer.parseInt rejects with NumberFormatException. Examples: 9999 stays 9999, 12345
     * becomes 12K by truncation, and 2345678 becomes 23 tenths, shown as 2.3M.
     */
    private String getCountFormat(String countStr) {
        int count = Integer.parseInt(countStr);
        String text = "";
        if (count < 10000) {
            text = text + count;
        } else if (count < 1000000) {
            text = count / 1000 + "K";
        } else {
            int tenthsOfMillion = count / 100000;
            float millions = (float)tenthsOfMillion / 10;
            text = millions + "M";
        }
        return text;
    }

    public void setData(JSONObject _object) {
        jsonObject = _object;
        updateData();
    }

    private void updateData() {
        setText(jsonObject.optString("commentCount"));
    }

    @Override
    protected void onAttachedToWindow() {

        // Registration lasts only while the view is attached, and the isRegistered checks keep
        // repeated attach or detach calls from registering twice or unregistering an absent
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onCommentCountChangeEvent", CommentCountChangeEvent.class);
        }
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();

    }

    public void onCommentCountChangeEvent(CommentCountChangeEvent event) {
        String id = event.getId();
        int commentCount = event.getCount();

        try {
            String currentId = jsonObject.optString("id");
            // Ids are compared ignoring case, and events for other items are ignored. The outer
            // catch silently absorbs anything else, such as a NullPointerException when setData
            // has not been called yet.
            if (id.equalsIgnoreCase(currentId)) {
                try {
                    jsonObject.putOpt("commentCount", "" + commentCount);
                    updateData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }

    }

}
