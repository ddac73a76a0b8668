/*
 * Abstract base for tab bar items that keeps a tab id, a selected flag and a listener that
 * subclasses call on click. The id-taking constructor also paints a white background. The
 * attribute-set constructor leaves tabId at 0 and sets no background.
 */
package com.ralsadex.rideoapp.tab_host;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;

public abstract class TabBarItem extends LinearLayout {

    private int tabId;
    private boolean select = false;

    public TabBarItem(Context context, int id) {
        super(context);
        setBackgroundColor(this.getResources().getColor(R.color.rideo_white_color));
        tabId = id;
    }

    public TabBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * Only records the flag; subclasses override this to restyle and then call it through super.
     */
    public void setTabSelect(Boolean isSelect) {
        select = isSelect;
    }

    public boolean isTabSelect() {
        return select;
    }

    protected TabBarItemListener listener;
    public void setListener(TabBarItemListener listener) {
        this.listener = listener;
    }

    public interface TabBarItemListener {
        public void onTabItemClick(TabBarItem tabItem);
    }
}
