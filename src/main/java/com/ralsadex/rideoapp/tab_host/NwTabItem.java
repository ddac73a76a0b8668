/*
 * Shows one tab as an inflated icon and label, and keeps two drawable ids that setActive switches
 * between, along with two background and text colours. A click anywhere on the item is forwarded,
 * together with the item itself, to the listener given by setListener. setImageResource only
 * stores the ids, so no icon appears until setActive is first called.
 */
package com.ralsadex.rideoapp.tab_host;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;

public class NwTabItem extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private NwTabItemListener listener;
    /**
     * Icon shown while inactive; activeResId is the one shown while active.
     */
    private int resId;
    private int activeResId;

    public void setListener(NwTabItemListener listener) {
        this.listener = listener;
    }

    public NwTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_bar_item, this);
        imageView = (ImageView) findViewById(R.id.tab_item_icon);
        textView = (TextView) findViewById(R.id.tab_item_text);
        // Starting label colour; the first setActive call replaces it with a resource colour.
        textView.setTextColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener is called are dropped.
                if(listener != null) {
                    listener.onTabItemClick(NwTabItem.this);
                }
            }
        });
    }

    public void setImageResource(int resId, int activeResId) {
        this.resId = resId;
        this.activeResId = activeResId;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Active means the main colour background with white text and activeResId; inactive means a
     * white background, the tab host text colour and resId.
     */
    public void setActive(Boolean isActive) {
        setBackgroundColor(getResources().getColor(isActive?R.color.rideo_main_color:R.color.rideo_white_color));
        textView.setTextColor(getResources().getColor(!isActive?R.color.rideo_tabhost_text_color:R.color.rideo_white_color));
        imageView.setImageResource(isActive?activeResId:resId);
    }

    /**
     * Hides the view with id image_left; setIsLast does the same for image_right.
     */
    public void setIsFirst() {
        findViewById(R.id.image_left).setVisibility(GONE);
    }
    public void setIsLast() {
        findViewById(R.id.image_right).setVisibility(GONE);
    }
    public interface NwTabItemListener {
        public void onTabItemClick(NwTabItem tabItem);
    }
}
