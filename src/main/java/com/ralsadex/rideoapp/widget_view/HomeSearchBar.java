package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;

/**
 * Title bar with an icon and a search hint. The owner makes the whole bar open search.
 */
public class HomeSearchBar extends LinearLayout {

    public HomeSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_search_bar, this);
    }

    public void setImageResourceId(int resId) {
        ((ImageView) findViewById(R.id.search_bar_image)).setImageResource(resId);
    }
}
