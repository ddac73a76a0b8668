// A plain stand-in for the side-drawer library (com.navdrawer), which no registry serves: it wraps
// the activity's content and shows a left "behind" view over it while open, without animation.
package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SimpleSideDrawer extends FrameLayout {

    private LinearLayout mBehind;

    public SimpleSideDrawer(Activity act) {
        super(act);
        // Move the activity's content into this drawer, then put the drawer in its place.
        ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
        FrameLayout above = new FrameLayout(act);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBehind = new LinearLayout(act);
        // Touches on the open drawer stay in it.
        mBehind.setClickable(true);
        mBehind.setVisibility(GONE);
        addView(mBehind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View setLeftBehindContentView(int layoutResId) {
        mBehind.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false);
        mBehind.addView(view);
        return view;
    }

    public void toggleLeftDrawer() {
        mBehind.setVisibility(mBehind.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
