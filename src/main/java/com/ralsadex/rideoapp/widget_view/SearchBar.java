/*
 * Inflates the search_bar layout into itself when built from XML, so the cancel child exists
 * before its owner attaches a click listener to it through setCancelListener; a null listener is
 * passed straight to that child.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;

/**
 * Keyword field with a cancel control.
 */
public class SearchBar extends LinearLayout {

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_bar, this);
    }

    public void setCancelListener(OnClickListener listener) {
        findViewById(R.id.cancel).setOnClickListener(listener);
    }
}
