/*
 * Builds a fixed four-tab bar by inflating a layout into itself, then gives each of the four
 * NwTabItem children its two icons, a label and this host as click listener. The items are kept in
 * a list in display order. A click on any item comes back to onTabItemClick, which marks only that
 * item active and reports its list position to the optional NwTabHostListener.
 */
package com.ralsadex.rideoapp.tab_host;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;

import java.util.ArrayList;

public class NwTabHost extends LinearLayout implements NwTabItem.NwTabItemListener {

    /**
     * Display order; an item's position in this list is the index passed to onTabChange.
     */
    private ArrayList<NwTabItem> tabItems;
    private NwTabHostListener listener;

    public NwTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_bar, this);
        tabItems = new ArrayList<NwTabItem>();
        NwTabItem tab1 = (NwTabItem) findViewById(R.id.tab_1);
        tab1.setImageResource(R.drawable.tabbar_icon_home, R.drawable.tabbar_icon_home_white);
        tab1.setText("聚范儿");
        tab1.setListener(this);
        tabItems.add(tab1);
        // Hides the first item's left-edge image; tab4.setIsLast below hides the last item's
        // right-edge image.
        tab1.setIsFirst();
        NwTabItem tab2 = (NwTabItem) findViewById(R.id.tab_2);
        tab2.setImageResource(R.drawable.tabbar_icon_topic, R.drawable.tabbar_icon_topic_white);
        tab2.setText("专题");
        tab2.setListener(this);
        tabItems.add(tab2);
        NwTabItem tab3 = (NwTabItem) findViewById(R.id.tab_3);
        tab3.setImageResource(R.drawable.tabbar_icon_plaza, R.drawable.tabbar_icon_plaza_white);
        tab3.setText("广场");
        tab3.setListener(this);
        tabItems.add(tab3);
        NwTabItem tab4 = (NwTabItem) findViewById(R.id.tab_4);
        tab4.setImageResource(R.drawable.tabbar_icon_my, R.drawable.tabbar_icon_my_white);
        tab4.setText("我");
        tab4.setListener(this);
        tabItems.add(tab4);
        tab4.setIsLast();
        // Activates the first tab during construction; listener is still null here, so this
        // initial selection is never reported.
        onTabItemClick(tab1);
    }

    public void setListener(NwTabHostListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTabItemClick(NwTabItem tabItem) {
        // Compares by reference, so a tabItem that is not in the list leaves every tab inactive
        // and reports nothing.
        for(int i = 0; i < tabItems.size(); i ++) {
            NwTabItem item = tabItems.get(i);
            item.setActive(item == tabItem);
            if (listener != null && item == tabItem) {
                listener.onTabChange(i);
            }
        }
    }

    public interface NwTabHostListener {
        public void onTabChange(int index);
    }
}
