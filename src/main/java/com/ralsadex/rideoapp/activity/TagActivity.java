/*
 * Screen for one tag, identified by the "id" and "title" intent extras, showing the tag's objects
 * and topics in two paged lists of which only one is visible at a time. Each list carries its own
 * header image and its own copy of a two-tab bar; picking the other tab in either bar selects the
 * matching tab in the other bar and swaps which list is visible, so the two bars act like one
 * control. A TagModel fetch loads the tag's image into both header images. TagObjectsModel and
 * TagTopicsModel each page their list, appending the "objects" or "topics" array to that list's
 * adapter.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.api.TagModel;
import com.ralsadex.rideoapp.api.TagObjectsModel;
import com.ralsadex.rideoapp.api.TagTopicsModel;
import com.ralsadex.rideoapp.tab_host.TabBarItem;
import com.ralsadex.rideoapp.tab_host.TabBarView;
import com.ralsadex.rideoapp.utils.ImageDisplay;
import com.ralsadex.rideoapp.utils.JsonArrayBaseAdapter;
import com.ralsadex.rideoapp.water_fall.XListView;
import com.ralsadex.rideoapp.widget_view.ObjectCellView;
import com.ralsadex.rideoapp.widget_view.TopicCellView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TagActivity extends Activity {

    private XListView object_listview;
    private TagObjectsModel tagObjectsModel;
    private ObjectAdapter objectAdapter;

    /**
     * Two separate bars, one in each list's header, kept in step by their listeners.
     */
    private TabBarView objectTabBarView;
    private TabBarView topicTabBarView;
    /**
     * Header images created in the init methods; both receive the same tag image.
     */
    private ImageView object_listview_image;
    private ImageView topic_listview_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tag);

        String title = getIntent().getStringExtra("title");
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(title);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Its callback fills object_listview_image and topic_listview_image, which are assigned by
        // the init calls below.
        new TagModel(getIntent().getStringExtra("id"), new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                ImageDisplay.displayImage(jsonData.optString("image"), object_listview_image);
                ImageDisplay.displayImage(jsonData.optString("image"), topic_listview_image);
            }

            // Failure is ignored, so the header images stay without a picture.
            @Override
            public void onDataError() {

            }
        }).fetch();

        initObjectListview();
        initTopicListview();
    }

    private void initObjectListview() {
        object_listview = (XListView) findViewById(R.id.object_listview);
        // Refresh empties the adapter first so the refreshed first page replaces the rows rather
        // than being appended to them.
        object_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                objectAdapter.removeAll();
                tagObjectsModel.refresh();
            }

            @Override
            public void onLoadMore() {
                tagObjectsModel.loadMore();
            }
        });

        // Added as the first header, so it sits above the tab bar added next.
        object_listview_image = new ImageView(this);
        object_listview.addHeaderView(object_listview_image);

        objectTabBarView = new TabBarView(this, null);
        // Bar height is 36 dp in pixels; at a density of 2.0 it is 72 px, and at 1.33 the product
        // 47.88 is truncated by the cast to 47.
        int height = (int) (36 * getResources().getDisplayMetrics().density);
        // Uses the list library's own LayoutParams type because the bar becomes a header of that
        // list.
        PLA_AbsListView.LayoutParams layoutParams = new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT, height);
        objectTabBarView.setLayoutParams(layoutParams);
        objectTabBarView.setListener(new TabBarItem.TabBarItemListener() {
            @Override
            public void onTabItemClick(TabBarItem tabItem) {
                // This bar lives in the object list, so only tab 1 needs action; inside the branch
                // the id is always 1, so the two checks always show the topic list and hide the
                // object list.
                if (tabItem.getTabId() == 1) {
                    // Selects the topic tab in the topic list's own bar so the header that appears
                    // shows the same choice.
                    topicTabBarView.setSelectIndex(1);
                    topic_listview.setVisibility(tabItem.getTabId() == 0 ? View.GONE : View.VISIBLE);
                    object_listview.setVisibility(tabItem.getTabId() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        ArrayList<String> tabArrayList = new ArrayList<String>();
        tabArrayList.add("单品");
        tabArrayList.add("专题");
        objectTabBarView.initTabs(tabArrayList);
        // Added after the image, so the bar appears beneath it at the top of the list.
        object_listview.addHeaderView(objectTabBarView);

        objectAdapter = new ObjectAdapter();
        object_listview.setAdapter(objectAdapter);
        tagObjectsModel = new TagObjectsModel(getIntent().getStringExtra("id"), new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                object_listview.stopLoadMore();
                object_listview.stopRefresh();
                // Load-more is disabled once the model reports its last page.
                object_listview.setPullLoadEnable(!tagObjectsModel.isLastPage());
                // Object rows come from the "objects" array, while the topic list reads "topics".
                objectAdapter.addArray(jsonData.optJSONArray("objects"));
                objectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                object_listview.stopLoadMore();
                object_listview.stopRefresh();
            }
        });
        tagObjectsModel.fetch();
    }

    protected class ObjectAdapter extends JsonArrayBaseAdapter {
        /**
         * Creates a holder and cell only when no recycled view is given, then rebinds the holder
         * kept in the tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ObjectViewHolder viewHolder = new ObjectViewHolder(TagActivity.this);
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            ObjectViewHolder holder = (ObjectViewHolder)convertView.getTag();
            holder.setJsonData(array.optJSONObject(position), position);
            return convertView;
        }
    }

    private static class ObjectViewHolder {

        public ObjectViewHolder(Context context) {
            objectCellView = new ObjectCellView(context);
        }

        public void setJsonData(JSONObject jsonObject, int position) {
            // Cells receive a 1-based number: position 0 is shown as 1, position 4 as 5.
            objectCellView.setJsonData(position + 1, jsonObject);
        }

        public ObjectCellView getTopItem() {
            return objectCellView;
        }

        public ObjectCellView objectCellView;
    }

    /**
     * Topic list state, used the same way as the object list's fields.
     */
    private XListView topic_listview;
    private TagTopicsModel tagTopicsModel;
    private TopicAdapter topicAdapter;

    private void initTopicListview() {
        topic_listview = (XListView) findViewById(R.id.topic_listview);
        topic_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                topicAdapter.removeAll();
                tagTopicsModel.refresh();
            }

            @Override
            public void onLoadMore() {
                tagTopicsModel.loadMore();
            }
        });
        // Each list owns its own header image and bar, since one view cannot be a header of two
        // lists.
        topic_listview_image = new ImageView(this);
        topic_listview.addHeaderView(topic_listview_image);

        topicTabBarView = new TabBarView(this, null);
        int height = (int) (36 * getResources().getDisplayMetrics().density);
        PLA_AbsListView.LayoutParams layoutParams = new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT, height);
        topicTabBarView.setLayoutParams(layoutParams);
        topicTabBarView.setListener(new TabBarItem.TabBarItemListener() {
            @Override
            public void onTabItemClick(TabBarItem tabItem) {
                // Mirror of the object bar's listener: only tab 0 acts, so this branch always
                // selects tab 0 in the object bar, hides the topic list and shows the object list.
                if (tabItem.getTabId() == 0) {
                    objectTabBarView.setSelectIndex(0);
                    topic_listview.setVisibility(tabItem.getTabId() == 0 ? View.GONE : View.VISIBLE);
                    object_listview.setVisibility(tabItem.getTabId() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        ArrayList<String> tabArrayList = new ArrayList<String>();
        tabArrayList.add("单品");
        tabArrayList.add("专题");
        topicTabBarView.initTabs(tabArrayList);
        topic_listview.addHeaderView(topicTabBarView);

        topicAdapter = new TopicAdapter();
        topic_listview.setAdapter(topicAdapter);
        // Pages topics for the same tag id taken from the intent.
        tagTopicsModel = new TagTopicsModel(getIntent().getStringExtra("id"), new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                topic_listview.stopLoadMore();
                topic_listview.stopRefresh();
                // Same last-page rule as the object list.
                topic_listview.setPullLoadEnable(!tagTopicsModel.isLastPage());
                topicAdapter.addArray(jsonData.optJSONArray("topics"));
                topicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                topic_listview.stopLoadMore();
                topic_listview.stopRefresh();
            }
        });
        tagTopicsModel.fetch();
    }

    protected class TopicAdapter extends JsonArrayBaseAdapter {
        /**
         * Same recycling scheme as ObjectAdapter, using topic cells.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TopicViewHolder viewHolder = new TopicViewHolder(TagActivity.this);
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            TopicViewHolder holder = (TopicViewHolder)convertView.getTag();
            holder.setJsonData(array.optJSONObject(position), position);
            return convertView;
        }
    }

    private static class TopicViewHolder {

        public TopicViewHolder(Context context) {
            topicCellView = new TopicCellView(context);
        }

        public void setJsonData(JSONObject jsonObject, int position) {
            // As with objects, the cell number is position plus one.
            topicCellView.setJsonData(position + 1, jsonObject);
        }

        public TopicCellView getTopItem() {
            return topicCellView;
        }

        public TopicCellView topicCellView;
    }
}
