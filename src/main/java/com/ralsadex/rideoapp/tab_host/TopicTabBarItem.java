/*
 * Text tab item that also shows an arrow image, swapping between two arrow drawables with
 * selection before the parent changes the colours.
 */
package com.ralsadex.rideoapp.tab_host;

import android.content.Context;
import android.widget.ImageView;

import com.ralsadex.rideoapp.R;

public class TopicTabBarItem extends TextTabBarItem {

    public TopicTabBarItem(Context context, String name, int id) {
        super(context, name, id);
        // Only makes the arrow visible; its drawable is first set when setTabSelect is called.
        findViewById(R.id.arrow_image).setVisibility(VISIBLE);
    }

    @Override
    public void setTabSelect(Boolean isSelect) {
        ImageView imageView = (ImageView) findViewById(R.id.arrow_image);
        imageView.setImageResource(isSelect?R.drawable.segment_arrow_down_white_32:R.drawable.segment_arrow_down_green_32);
        super.setTabSelect(isSelect);
    }
}
