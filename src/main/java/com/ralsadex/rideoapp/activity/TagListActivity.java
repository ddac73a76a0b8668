/*
 * Lists the tags of the category named by the "id" extra, under the "title" extra, in an XListView
 * fed by a CategoryTagsModel. Pull-to-refresh clears the adapter and calls model.refresh(), and
 * load-more calls model.loadMore(). Every answer appends its "tags" array, stops both indicators,
 * and keeps the footer enabled only while model.isLastPage() is false.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.api.CategoryTagsModel;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.utils.JsonArrayBaseAdapter;
import com.ralsadex.rideoapp.water_fall.XListView;
import com.ralsadex.rideoapp.widget_view.TaglistCellView;

import org.json.JSONObject;

/**
 * The tags of one category, from the "title" and "id" extras, in a paged list.
 */
public class TagListActivity extends Activity {

    private XListView listView;
    private TagsAdapter adapter;
    private CategoryTagsModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tag_list);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.list_view);
        // These callbacks use adapter and model, which are assigned below. They only fire on later
        // gestures, and load-more stays disabled until the first answer enables it.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Rows are dropped before the new request, so the answer replaces the list instead
                // of being appended to it.
                adapter.removeAll();
                model.refresh();
            }

            @Override
            public void onLoadMore() {
                model.loadMore();
            }
        });
        adapter = new TagsAdapter();
        listView.setAdapter(adapter);

        model = new CategoryTagsModel(getIntent().getStringExtra("id"), new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                // Both stops are called whichever gesture started the request; each does nothing
                // when its indicator is idle.
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setPullLoadEnable(!model.isLastPage());
                // A missing "tags" key gives null, which addArray skips, leaving the rows as they
                // were.
                adapter.addArray(jsonData.optJSONArray("tags"));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                listView.stopLoadMore();
                listView.stopRefresh();
            }
        });
        model.fetch();
    }

    protected class TagsAdapter extends JsonArrayBaseAdapter {
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A fresh row builds its cell view and stores the holder in its tag; recycled rows
                // reuse that holder.
                TagViewHolder viewHolder = new TagViewHolder(TagListActivity.this);
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            TagViewHolder holder = (TagViewHolder) convertView.getTag();
            holder.setJsonData(array.optJSONObject(position), position);
            return convertView;
        }
    }

    private static class TagViewHolder {

        public TagViewHolder(Context context) {
            cellView = new TaglistCellView(context);
        }

        public void setJsonData(JSONObject jsonObject, int position) {
            // Rows are numbered from 1: position 0 is shown as 1.
            cellView.setJsonData(position + 1, jsonObject);
        }

        public TaglistCellView getTopItem() {
            return cellView;
        }

        public TaglistCellView cellView;
    }
}
