/*
 * Extends the multi-column list with a pull-down header and a load-more footer, both driven by
 * flags. dispatchTouchEvent resizes the header while the list is at its top; a release past the
 * content's height sets mPullRefreshing and calls onRefresh. The scroll listener and footer taps
 * go through startLoadMore, which sets mPullLoading and calls onLoadMore. Both flags stay set
 * until the caller calls stopRefresh or stopLoadMore, and no load-more starts while a refresh is
 * running. The footer is only added by setAdapter.
 */
package com.ralsadex.rideoapp.water_fall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.ralsadex.rideoapp.R;

/**
 * Multi-column list with pull-to-refresh (a header that grows while the list is pulled down at its
 * top) and load-more (a footer that asks for the next page when tapped or scrolled into view).
 */
public class XListView extends MultiColumnListView {

    /**
     * Both callbacks run on the UI thread from touch, scroll or click handling. The list keeps its
     * indicator spinning until the matching stop method is called.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this: a 90 px drag grows the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    /**
     * -1 means no gesture is being tracked; up and cancel reset it.
     */
    private float mLastY = -1;

    // The header's container is as high as the pulled distance; its content stays full size. The
    // list measures a row of height 0 as wrap_content, so the container sits in an outer view.
    private LinearLayout mHeaderView;
    /**
     * mHeaderContainer is the view whose layout height is changed; mHeaderContent is measured for
     * the ready threshold.
     */
    private View mHeaderContainer;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private TextView mHeaderHint;
    private View mHeaderProgress;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;
    private boolean mFooterAdded = false;
    /**
     * Off by default; startLoadMore ignores every trigger until setPullLoadEnable(true) is called.
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    // Whether the footer was in view at the last scroll, and the row count then.
    private boolean mAtEnd = false;
    private int mEndCount = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The platform's over-scroll effect is turned off; at the top, a pull resizes the header
        // instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks once when the footer comes into view, or when more rows arrive while it is
                // in view; a list that got shorter (cleared for a reload) does not ask.
                boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                // Example: the footer was in view with 20 rows and 30 arrive while it still shows,
                // so 30 > 20 asks again. If a refresh cleared the list to 2 rows, 2 < 20 blocks
                // the request.
                if (atEnd && totalItemCount >= mEndCount && (!mAtEnd || totalItemCount > mEndCount)) {
                    startLoadMore();
                }
                mAtEnd = atEnd;
                mEndCount = totalItemCount;
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = new LinearLayout(context);
        inflater.inflate(R.layout.xlistview_header, mHeaderView);
        // Child 0 of the wrapper is the inflated root, whose height is driven; it starts
        // collapsed.
        mHeaderContainer = mHeaderView.getChildAt(0);
        setHeaderHeight(0);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        setHeaderState(false);
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.xlistview_footer, mFooterView);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // Taps go through the same gate as scrolling, so a tap while loading does nothing.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            // Added once, before the adapter is passed on, even if setAdapter is called again.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setColumNum(int num) {
        setColumnNumber(num);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // The footer row stays in the list; only its content is hidden.
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        // Enabling also switches the footer from its spinner back to its hint.
        if (enable) {
            setFooterLoading(false);
        }
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running; otherwise it restores the arrow and collapses
        // the header.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(false);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterLoading(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracked here rather than in onTouchEvent, so a pull that starts on a clickable row
        // counts too.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the list moving as the header grows does not distort
                // the delta.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts tracking here, with a delta of 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // This only happens with the first row at the top. An upward move shrinks a pulled
                // header but never starts one.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Example: a 36 px move down adds 36 / 1.8 = 20 px. The cast truncates, so a 1
                    // px move adds nothing.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    if (!mPullRefreshing) {
                        // While refreshing, the hint stays on the loading text instead of
                        // switching between ready and normal.
                        setHeaderReady(getHeaderHeight() > getHeaderContentHeight());
                    }
                    // Pins the list at its top so the growing header pushes rows down instead of
                    // scrolling them.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    // A release past the content's height starts one refresh; a further pull
                    // during it only resizes the header.
                    if (!mPullRefreshing && getHeaderHeight() > getHeaderContentHeight()) {
                        mPullRefreshing = true;
                        setHeaderState(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // Refreshing keeps the whole header in view until stopRefresh.
                    setHeaderHeight(mPullRefreshing ? getHeaderContentHeight() : 0);
                }
                break;
        }
        // Always passed on, so normal scrolling and row clicks still work after the header
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    private void startLoadMore() {
        // Refused when disabled, already loading, refreshing, or without a listener; mPullLoading
        // stays true until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mListener == null) {
            return;
        }
        mPullLoading = true;
        setFooterLoading(true);
        mListener.onLoadMore();
    }

    private void setFooterLoading(boolean loading) {
        mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
        mFooterHint.setVisibility(loading ? GONE : VISIBLE);
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderState(boolean refreshing) {
        mHeaderProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        mHeaderArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
        if (refreshing) {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            // Leaving the refreshing state also turns the arrow back and resets the hint to
            // normal.
            setHeaderReady(false);
        }
    }

    private void setHeaderReady(boolean ready) {
        mHeaderArrow.setRotation(ready ? 180 : 0);
        mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private int getHeaderHeight() {
        // Reads the height last set in the layout params, not the measured one, so it follows
        // setHeaderHeight at once.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Negative heights clamp to 0: a 10 px header with a 36 px upward move gives 10 - 20 =
        // -10, stored as 0.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    // The content's laid-out height; before the first layout, the height its layout declares.
    private int getHeaderContentHeight() {
        int height = mHeaderContent.getHeight();
        return height > 0 ? height : mHeaderContent.getLayoutParams().height;
    }
}
