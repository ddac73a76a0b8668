/*
 * Lays out a horizontal strip of tab items created from a list of names, giving each item its
 * position as its id. Items report clicks to this view, which selects only the clicked item and
 * passes it on to the outer listener. setSelectIndex makes the same selection by position. The
 * first item starts selected without any notification, and the first and last items hide their
 * edge images.
 */
package com.ralsadex.rideoapp.tab_host;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabBarView extends LinearLayout implements TabBarItem.TabBarItemListener {

    /**
     * Holds both kinds of item, since TopicTabBarItem extends TextTabBarItem; within one init
     * call, list index equals tab id.
     */
    private ArrayList<TextTabBarItem> tabBarItems;
    private TabBarItem.TabBarItemListener listener;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabBarItems = new ArrayList<TextTabBarItem>();
        setOrientation(HORIZONTAL);
    }

    /**
     * Appends after any items already present; ids restart at 0 on each call.
     */
    public void initTabs(ArrayList<String> tabArrayList) {
        for (int i = 0; i < tabArrayList.size(); i++) {
            TextTabBarItem tabBarItem = new TextTabBarItem(getContext(), tabArrayList.get(i), i);
            tabBarItem.setListener(this);
            tabBarItems.add(tabBarItem);
            this.addView(tabBarItem);
            if (i == 0) {
                tabBarItem.setIsFirst();
                tabBarItem.setTabSelect(true);
            }
            // With a single name, the one item is both first and last, so both edge images are
            // hidden.
            if(i==tabArrayList.size()-1){
                tabBarItem.setIsLast();
            }
        }
    }


    public void initTopicTabs(ArrayList<String> tabArrayList) {
        for (int i = 0; i < tabArrayList.size(); i++) {
            TopicTabBarItem tabBarItem = new TopicTabBarItem(getContext(), tabArrayList.get(i), i);
            tabBarItem.setListener(this);
            tabBarItems.add(tabBarItem);
            this.addView(tabBarItem);
            if (i == 0) {
                tabBarItem.setIsFirst();
                tabBarItem.setTabSelect(true);
            }
            if(i==tabArrayList.size()-1){
                tabBarItem.setIsLast();
            }
        }
    }

    /**
     * Unlike a click, this notifies the listener directly; an out-of-range index deselects every
     * item and notifies nothing.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < tabBarItems.size(); i++) {
            tabBarItems.get(i).setTabSelect(i == index);
            if (listener != null && i == index) {
                listener.onTabItemClick(tabBarItems.get(i));
            }
        }
    }

    public void setListener(TabBarItem.TabBarItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTabItemClick(TabBarItem tabItem) {
        // Compared by reference, so exactly the clicked instance ends up selected.
        for (TextTabBarItem item : tabBarItems) {
            item.setTabSelect(item == tabItem);
        }
        if (listener != null) {
            listener.onTabItemClick(tabItem);
        }
    }
}
