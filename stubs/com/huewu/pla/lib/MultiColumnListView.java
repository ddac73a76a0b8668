// A stand-in for the multi-column list of com.huewu.pla, which no registry serves: each row of
// the list holds the adapter's items i*N .. i*N+N-1 side by side in N columns of equal width.
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnListView extends PLA_AbsListView {

    private int mColumns = 2;
    private ColumnAdapter mColumnAdapter;

    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColumnNumber(int columns) {
        mColumns = columns;
        if (mColumnAdapter != null) {
            mColumnAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mColumnAdapter = adapter == null ? null : new ColumnAdapter(adapter);
        super.setAdapter(mColumnAdapter);
    }

    // Row i is a horizontal LinearLayout of N slots; each slot holds one of the app's views.
    private class ColumnAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        ColumnAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            // Each row holds mColumns items, rounded up (5 items in 2 columns give 3 rows, the
            // last with one empty slot), so the items of a row share one height. The library's own
            // list instead puts each item into whichever column is shortest at that moment, which
            // leaves the columns at uneven heights.
            return (mAdapter.getCount() + mColumns - 1) / mColumns;
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position * mColumns);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null || row.getChildCount() != mColumns) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < mColumns; i++) {
                    row.addView(new FrameLayout(parent.getContext()),
                            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
            }
            for (int i = 0; i < mColumns; i++) {
                FrameLayout slot = (FrameLayout) row.getChildAt(i);
                int index = position * mColumns + i;
                if (index >= mAdapter.getCount()) {
                    slot.removeAllViews();
                    continue;
                }
                // Reuse the slot's view only for an item of the same view type.
                Integer type = mAdapter.getItemViewType(index);
                View old = slot.getChildCount() > 0 && type.equals(slot.getTag()) ? slot.getChildAt(0) : null;
                View view = mAdapter.getView(index, old, slot);
                if (view != old) {
                    slot.removeAllViews();
                    slot.addView(view);
                }
                slot.setTag(type);
            }
            return row;
        }
    }
}
