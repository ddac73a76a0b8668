/*
 * Inflates a text label into a tab item, sets its name and gives it a layout weight of 1. Clicks
 * go to the listener inherited from TabBarItem. setTabSelect changes the background and text
 * colours before the base class records the flag.
 */
package com.ralsadex.rideoapp.tab_host;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;

public class TextTabBarItem extends TabBarItem {

    private TextView nameTextView;

    public TextTabBarItem(Context context, String name, int id) {
        super(context, id);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_tab_bar_item, this);
        nameTextView = (TextView) findViewById(R.id.tab_bar_text);
        nameTextView.setText(name);

        // Weight 1 on every item lets sibling items in a horizontal LinearLayout share its width
        // equally.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabItemClick(TextTabBarItem.this);
                }
            }
        });
    }

    @Override
    public void setTabSelect(Boolean isSelect) {
        // Selected means the second colour background with white text; unselected means a white
        // background with the item name text colour.
        setBackgroundColor(this.getResources().getColor(isSelect?R.color.rideo_second_color:R.color.rideo_white_color));
        nameTextView.setTextColor(getResources().getColor(!isSelect?R.color.rideo_item_name_text_color:R.color.rideo_white_color));
        super.setTabSelect(isSelect);
    }

    /**
     * TabBarView calls this only on its first item, and setIsLast only on its last.
     */
    public void setIsFirst() {
        findViewById(R.id.image_left).setVisibility(GONE);
    }
    public void setIsLast() {
        findViewById(R.id.image_right).setVisibility(GONE);
    }
}
