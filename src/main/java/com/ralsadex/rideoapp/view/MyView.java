/*
 * Builds a profile screen with three tabbed lists, each an XListView with its own JSON array
 * adapter and paging model. Every list follows the same pattern. Gestures go to the model, and the
 * model's callback stops the spinners, sets load-more from isLastPage and appends the page read
 * from its own key: "objects", "topics" or "tags". Login, logout and like-change events from
 * EventBus clear and refetch all three lists; the view registers for them only while attached to a
 * window. A settings button opens the login screen when nobody is logged in and the settings
 * screen otherwise.
 */
package com.ralsadex.rideoapp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.LoginActivity;
import com.ralsadex.rideoapp.activity.SettingActivity;
import com.ralsadex.rideoapp.api.MyObjectsModel;
import com.ralsadex.rideoapp.api.MyTagsModel;
import com.ralsadex.rideoapp.api.MyTopicsModel;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.event.LikeStateChangeSuccessEvent;
import com.ralsadex.rideoapp.event.UserLogin;
import com.ralsadex.rideoapp.event.UserLogout;
import com.ralsadex.rideoapp.tab_host.TabBarItem;
import com.ralsadex.rideoapp.tab_host.TabBarView;
import com.ralsadex.rideoapp.utils.JsonArrayBaseAdapter;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.water_fall.XListView;
import com.ralsadex.rideoapp.widget_view.ObjectCellView;
import com.ralsadex.rideoapp.widget_view.TagCellView;
import com.ralsadex.rideoapp.widget_view.TopicCellView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyView extends LinearLayout implements TabBarItem.TabBarItemListener {

    private XListView object_listview;
    private XListView tag_listview;
    private XListView topic_listview;

    private ObjectAdapter myObjectAdapter;
    private MyObjectsModel myObjectsModel;

    private MyTagAdapter myTagAdapter;
    private MyTagsModel myTagsModel;

    private MyTopicAdapter myTopicAdapter;
    private MyTopicsModel myTopicsModel;

    public MyView(Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view before any findViewById, since every lookup below searches that
        // tree.
        layoutInflater.inflate(R.layout.my_view, this);

        ImageView button_setting = (ImageView)findViewById(R.id.button_setting);
        button_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the settings button leads to login, so the settings
                // screen is only reached with a user present.
                if (!UserData.isUserLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                }else {
                    Intent intent = new Intent(getContext(), SettingActivity.class);
                    getContext().startActivity(intent);
                }

            }
        });

        TabBarView tabBarView = (TabBarView) findViewById(R.id.tab_bar);
        tabBarView.setListener(this);
        ArrayList<String> tabArrayList = new ArrayList<String>();
        // Three tabs; onTabItemClick treats ids 0, 1 and 2 as the object, topic and tag lists, in
        // that order.
        tabArrayList.add("单品");
        tabArrayList.add("专题");
        tabArrayList.add("标签");
        tabBarView.initTabs(tabArrayList);

        // Replaces this view's layout params so it fills its parent in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // Each init call finds its list, wires it and starts the first fetch at once, so all three
        // requests are sent during construction whichever tab is shown.
        initObjectListview();
        initTagListview();
        initTopicListview();
    }

    private void initObjectListview() {
        object_listview = (XListView) findViewById(R.id.object_listview);
        object_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull refresh empties the adapter before refreshing, so the page that arrives
                // in onDataRecv, which always appends, replaces the old rows.
                myObjectAdapter.removeAll();
                myObjectsModel.refresh();
            }

            @Override
            public void onLoadMore() {
                myObjectsModel.loadMore();
            }
        });
        myObjectAdapter = new ObjectAdapter();
        object_listview.setAdapter(myObjectAdapter);

        myObjectsModel = new MyObjectsModel(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                object_listview.stopLoadMore();
                object_listview.stopRefresh();
                // Load-more is re-enabled only while the model reports pages left.
                object_listview.setPullLoadEnable(!myObjectsModel.isLastPage());
                // Rows come from the "objects" array and are always appended; a missing key gives
                // null from optJSONArray, which is passed straight to addArray.
                myObjectAdapter.addArray(jsonData.optJSONArray("objects"));
                myObjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                // On error only the spinners stop; rows and load-more state stay as they were.
                object_listview.stopLoadMore();
                object_listview.stopRefresh();
            }
        });
        myObjectsModel.fetch();
    }

    private void initTopicListview() {
        topic_listview = (XListView) findViewById(R.id.topic_listview);
        // Only the topic list sets a column count here, one column; the other two lists keep
        // XListView's own setting.
        topic_listview.setColumNum(1);
        topic_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                myTopicAdapter.removeAll();
                myTopicsModel.refresh();
            }

            @Override
            public void onLoadMore() {
                myTopicsModel.loadMore();
            }
        });
        myTopicAdapter = new MyTopicAdapter();
        topic_listview.setAdapter(myTopicAdapter);
        myTopicsModel = new MyTopicsModel(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                topic_listview.stopLoadMore();
                topic_listview.stopRefresh();
                topic_listview.setPullLoadEnable(!myTopicsModel.isLastPage());
                // Topic pages are read from the "topics" key instead of "objects".
                myTopicAdapter.addArray(jsonData.optJSONArray("topics"));
                myTopicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                topic_listview.stopLoadMore();
                topic_listview.stopRefresh();
            }
        });
        myTopicsModel.fetch();
    }

    private void initTagListview() {
        tag_listview = (XListView) findViewById(R.id.tag_listview);
        tag_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                myTagAdapter.removeAll();
                myTagsModel.refresh();
            }

            @Override
            public void onLoadMore() {
                myTagsModel.loadMore();
            }
        });
        myTagAdapter = new MyTagAdapter();
        tag_listview.setAdapter(myTagAdapter);
        myTagsModel = new MyTagsModel(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                tag_listview.stopLoadMore();
                tag_listview.stopRefresh();
                tag_listview.setPullLoadEnable(!myTagsModel.isLastPage());
                // Tag pages are read from the "tags" key.
                myTagAdapter.addArray(jsonData.optJSONArray("tags"));
                myTagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                tag_listview.stopLoadMore();
                tag_listview.stopRefresh();
            }
        });
        myTagsModel.fetch();
    }

    @Override
    public void onTabItemClick(TabBarItem tabItem) {
        // Exactly one list is visible for ids 0 to 2; any other id hides all three.
        object_listview.setVisibility((tabItem.getTabId() == 0) ? VISIBLE : GONE);
        topic_listview.setVisibility((tabItem.getTabId() == 1) ? VISIBLE : GONE);
        tag_listview.setVisibility((tabItem.getTabId() == 2) ? VISIBLE : GONE);
    }

    /**
     * Disabling load-more before the refresh keeps a load-more gesture from firing while the list
     * is empty and the first page is pending; onDataRecv turns it back on from isLastPage.
     */
    private void reloadMyObjectData() {
        myObjectAdapter.removeAll();
        object_listview.setPullLoadEnable(false);
        myObjectsModel.refresh();
    }

    /**
     * Same steps as reloadMyObjectData, applied to the tag list and model.
     */
    private void reloadMyTagData() {
        myTagAdapter.removeAll();
        tag_listview.setPullLoadEnable(false);
        myTagsModel.refresh();
    }

    /**
     * Same steps as reloadMyObjectData, applied to the topic list and model.
     */
    private void reloadMyTopicData() {
        myTopicAdapter.removeAll();
        topic_listview.setPullLoadEnable(false);
        myTopicsModel.refresh();
    }

    /**
     * Handler names must match the strings passed to EventBus.register in onAttachedToWindow, or
     * the events never arrive.
     */
    public void onUserLogout(UserLogout userLogout) {
        reloadMyObjectData();
        reloadMyTagData();
        reloadMyTopicData();
        // Only the logout handler notifies the adapters right after clearing, so the emptied lists
        // redraw before any response; the login and like handlers leave notification to the
        // models' callbacks.
        myTagAdapter.notifyDataSetChanged();
        myTopicAdapter.notifyDataSetChanged();
        myObjectAdapter.notifyDataSetChanged();
    }

    public void onUserLogin(UserLogin userLogin) {
        reloadMyObjectData();
        reloadMyTagData();
        reloadMyTopicData();
    }

    /**
     * A successful like change clears and refetches all three lists, not only the object list.
     */
    public void onLikeStateChangeSuccessEvent(LikeStateChangeSuccessEvent likeStateChangeSuccessEvent) {
        reloadMyObjectData();
        reloadMyTagData();
        reloadMyTopicData();
    }


    @Override
    protected void onAttachedToWindow() {
        // The guard keeps a repeated attach from registering this subscriber twice; one name-based
        // register call is made per event type.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUserLogout", UserLogout.class);
            EventBus.getDefault().register(this, "onUserLogin", UserLogin.class);
            EventBus.getDefault().register(this, "onLikeStateChangeSuccessEvent", LikeStateChangeSuccessEvent.class);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            // Removing all three subscriptions on detach stops reloads for a view no longer in a
            // window and releases the bus's reference.
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * All three adapters here share one recycling pattern: a holder is created with its cell when
     * no view is recycled, stored as the tag, then rebound on each call.
     */
    protected class ObjectAdapter extends JsonArrayBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ObjectViewHolder viewHolder = new ObjectViewHolder(getContext());
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            ObjectViewHolder viewHolder = (ObjectViewHolder)convertView.getTag();
            // optJSONObject yields null for a missing or non-object entry; the holder forwards it
            // to the cell unchanged.
            JSONObject object = array.optJSONObject(position);
            viewHolder.setJsonData(object, position);
            return convertView;
        }
    }

    /**
     * Static, so holders keep no reference to the enclosing MyView.
     */
    private static class ObjectViewHolder {
        public ObjectCellView objectCellView;

        public ObjectViewHolder(Context context) {
            objectCellView = new ObjectCellView(context);
        }

        public void setJsonData(JSONObject object, int position) {
            // The cell gets a 1-based index: position 0 becomes 1.
            objectCellView.setJsonData(position+1, object);
        }

        public ObjectCellView getTopItem(){
            return objectCellView;
        }
    }

    /**
     * Rows are TopicCellView instances, filled from the entries read under the "topics" key.
     */
    protected class MyTopicAdapter extends JsonArrayBaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                TopicViewHolder viewHolder = new TopicViewHolder(getContext());
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            TopicViewHolder viewHolder = (TopicViewHolder) convertView.getTag();
            // The entry is looked up by the same list position the holder later numbers from 1.
            JSONObject object = array.optJSONObject(position);
            viewHolder.setJsonData(object, position);
            return convertView;
        }
    }

    private static class TopicViewHolder {
        public TopicCellView topicCellView;

        public TopicViewHolder(Context context) {
            topicCellView = new TopicCellView(context);
        }

        public void setJsonData(JSONObject object, int position) {
            // Passes position+1, so the first topic is numbered 1.
            topicCellView.setJsonData(position+1, object);
        }

        public TopicCellView getTopItem(){
            return topicCellView;
        }
    }

    /**
     * Rows are TagCellView instances, filled from the entries read under the "tags" key.
     */
    protected class MyTagAdapter extends JsonArrayBaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                TagViewHolder viewHolder = new TagViewHolder(getContext());
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            TagViewHolder viewHolder = (TagViewHolder) convertView.getTag();
            JSONObject object = array.optJSONObject(position);
            viewHolder.setJsonData(object, position);
            return convertView;
        }
    }

    private static class  TagViewHolder{
        public TagCellView cellView;

        public TagViewHolder(Context context) {
            cellView = new TagCellView(context);
        }

        public void setJsonData(JSONObject object, int position) {
            // Passes position+1, so the first tag is numbered 1.
            cellView.setJsonData(position+1, object);
        }
        public TagCellView getTopItem(){
            return cellView;
        }
    }

}
