/*
 * Shows a one-column, pull-to-refresh list of topics backed by a TopicCollection, with a three-tab
 * bar that picks the sort order. Pulling down or clicking a tab clears the adapter and refreshes
 * the collection; scrolling to the end asks it for the next page. Each response in onDataRecv ends
 * the loading indicators, enables load-more only when more pages remain, and appends the returned
 * array to the adapter. Login and logout events received while attached to a window reload the
 * list the same way.
 */
package com.ralsadex.rideoapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.api.TopicCollection;
import com.ralsadex.rideoapp.event.UserLogin;
import com.ralsadex.rideoapp.event.UserLogout;
import com.ralsadex.rideoapp.tab_host.TabBarItem;
import com.ralsadex.rideoapp.tab_host.TabBarView;
import com.ralsadex.rideoapp.utils.JsonArrayBaseAdapter;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.water_fall.XListView;
import com.ralsadex.rideoapp.widget_view.TopicCellView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicView extends LinearLayout implements XListView.IXListViewListener, RideoJsonRequest.CollectionListener, TabBarItem.TabBarItemListener{

    private XListView listView;
    private TopicsAdapter adapter;
    private TopicCollection collection;

    public TopicView(Context context) {
        super(context);
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flater.inflate(R.layout.topic_view, this);

        TabBarView tab_bar_view = (TabBarView)findViewById(R.id.tab_bar);
        tab_bar_view.setListener(this);

        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add("时间");
        tabs.add("喜欢");
        tabs.add("评论");
        tab_bar_view.initTopicTabs(tabs);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        listView = (XListView)findViewById(R.id.list_view);
        // A single column makes the waterfall list lay out as a plain vertical list.
        listView.setColumNum(1);

        listView.setXListViewListener(this);

        adapter = new TopicsAdapter();
        listView.setAdapter(adapter);

        collection = new TopicCollection(this);

        // The first page is requested as soon as the view is built.
        collection.fetch();

    }

    @Override
    public void onRefresh() {
        // Clearing before the refresh keeps the new first page from being appended after the old
        // rows.
        adapter.removeAll();
        collection.refresh();
    }

    @Override
    public void onLoadMore() {
        collection.loadMore();
    }

    @Override
    public void onDataRecv(JSONObject jsonObject) {
        listView.stopLoadMore();
        listView.stopRefresh();

        // Load-more stays enabled only while the collection reports more pages, so reaching the
        // last page stops further onLoadMore calls.
        listView.setPullLoadEnable(!collection.isLastPage());

        int sort_type = UserData.getListviewFilter("TAB_TOPIC");

        // The array key depends on the saved sort tab: a stored value of 0 reads "topics", and any
        // other value reads "results". Because addArray appends, successive pages accumulate in
        // the adapter.
        adapter.addArray(jsonObject.optJSONArray(sort_type==0?"topics":"results"));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        // Both indicators are stopped on failure too, so a failed request still ends the
        // pull-to-refresh and load-more states.
        listView.stopLoadMore();
        listView.stopRefresh();
    }


    /**
     * Wraps the TopicCellView that serves as the whole row; the holder is stored as the row's tag
     * so that recycled rows reuse it.
     */
    private static class ViewHolder{
        public TopicCellView topicCellView;
        public ViewHolder(Context context){
            topicCellView = new TopicCellView(context);
        }

        public void setJsonData(JSONObject jsonData, int index){
            // Rows are numbered from 1: the row at position 0 is shown as 1.
            topicCellView.setJsonData(index+1, jsonData);
        }

        public TopicCellView getTopItem(){
            return topicCellView;
        }
    }

    protected class TopicsAdapter extends JsonArrayBaseAdapter {

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Only new rows build a cell; a recycled view keeps its holder in its tag and is
            // simply refilled with the row at this position.
            if (view == null){
                ViewHolder holder = new ViewHolder(getContext());
                view = holder.getTopItem();
                view.setTag(holder);
            }

            ViewHolder viewHolder = (ViewHolder)view.getTag();
            viewHolder.setJsonData(array.optJSONObject(position), position);

            return view;
        }
    }

    @Override
    public void onTabItemClick(TabBarItem tabItem) {

        // The tab id is saved before the refresh, and onDataRecv reads it back to choose which
        // array key to parse.
        UserData.saveListviewFilter("TAB_TOPIC", tabItem.getTabId());
        onRefresh();
    }

    private void  reloadTopicData(){
        adapter.removeAll();
        collection.refresh();
    }

    public void onUserLogout(UserLogout event){
        reloadTopicData();
    }

    public void onUserLogin(UserLogin event){
        reloadTopicData();
    }

    @Override
    protected void onAttachedToWindow() {
        // The guard keeps a repeated attach from registering the login and logout handlers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUserLogout", UserLogout.class);
            EventBus.getDefault().register(this, "onUserLogin", UserLogin.class);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
