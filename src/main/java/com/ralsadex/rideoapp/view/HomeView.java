/*
 * Builds a home screen with two swappable feeds, recommended items and items the user subscribes
 * to. Each feed is an XListView backed by a JSON array adapter and filled by a paging collection
 * object. Pull-to-refresh and load-more gestures go to the collection. Its CollectionListener
 * callbacks stop the list's spinners, set whether more pages can load, and pass the returned
 * "objects" array to the adapter. Login, logout and tag-filter events from EventBus clear and
 * reload both feeds; the view subscribes while attached to a window and unsubscribes when
 * detached.
 */
package com.ralsadex.rideoapp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.LoginActivity;
import com.ralsadex.rideoapp.activity.RecommendActivity;
import com.ralsadex.rideoapp.activity.SearchActivity;
import com.ralsadex.rideoapp.api.RecommendCollection;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.api.UserSubscibeCollection;
import com.ralsadex.rideoapp.event.TagFilterChangeEvent;
import com.ralsadex.rideoapp.event.UserLogin;
import com.ralsadex.rideoapp.event.UserLogout;
import com.ralsadex.rideoapp.tab_host.TabBarItem;
import com.ralsadex.rideoapp.tab_host.TabBarView;
import com.ralsadex.rideoapp.utils.JsonArrayBaseAdapter;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.water_fall.XListView;
import com.ralsadex.rideoapp.widget_view.ObjectCellView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeView extends LinearLayout implements TabBarItem.TabBarItemListener {

    /**
     * Placeholder for the subscription area; reloadUserSubscibeData and the subscribe callback
     * always set it to the opposite of subscribe_view's visibility.
     */
    private View no_subscribe_view;
    private XListView subscribe_view;
    private XListView recommend_view;
    private RecommendAdapter subscribeAdapter;
    private RecommendAdapter recommendAdapter;

    private UserSubscibeCollection userSubscibeCollection;
    private RecommendCollection recommendCollection;
    /**
     * Drawer host supplied by the caller; here it is only used to toggle its left drawer from the
     * search bar image.
     */
    private SideMenuView sideMenuView;

    public HomeView(Context context, SideMenuView sideMenuView) {
        super(context);

        this.sideMenuView = sideMenuView;

        // The layout is inflated into this LinearLayout itself, so this must run before any
        // findViewById below, since each lookup searches the inflated tree.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.home_view, this);

        no_subscribe_view = findViewById(R.id.no_subscribe);

        TabBarView tabBarView = (TabBarView) findViewById(R.id.tab_bar);
        // The listener is attached before initTabs and setSelectIndex, so any selection callback
        // raised by those calls already reaches onTabItemClick.
        tabBarView.setListener(this);
        ArrayList<String> tabArrayList = new ArrayList<String>();
        tabArrayList.add("关注");
        tabArrayList.add("推荐");
        tabBarView.initTabs(tabArrayList);
        // Selects the second tab added; onTabItemClick shows recommend_view for tab id 1.
        tabBarView.setSelectIndex(1);

        findViewById(R.id.home_search_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
            }
        });

        ImageView button = (ImageView) findViewById(R.id.search_bar_image);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeView.this.sideMenuView.toggleLeftDrawer();
            }
        });

        Button go = (Button) findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserData.isUserLogin()){
                    Intent intent = new Intent(getContext(), RecommendActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run when the view's context is not
                    // an Activity; without a logged-in user the button opens the login screen
                    // instead.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }


            }
        });

        recommend_view = (XListView) findViewById(R.id.recommend_view);
        recommend_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull refresh calls the collection directly without emptying the adapter; the
                // refreshed page is handed to pushArray by the isRefresh branch in onDataRecv.
                recommendCollection.refresh();
            }

            @Override
            public void onLoadMore() {
                recommendCollection.loadMore();
            }
        });
        recommendAdapter = new RecommendAdapter();
        recommend_view.setAdapter(recommendAdapter);
        recommendCollection = new RecommendCollection(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {

                // Both spinners are stopped on every response, whichever gesture started it, so
                // neither indicator is left running.
                recommend_view.stopLoadMore();
                recommend_view.stopRefresh();

                // Load-more stays enabled only while the collection reports pages remaining.
                recommend_view.setPullLoadEnable(!recommendCollection.isLastPage());
                JSONArray jsonObjects = jsonData.optJSONArray("objects");

                // A refresh result goes to pushArray and a later page to addArray. An empty
                // refresh result while the recommend list is on screen also shows a short toast.
                if(recommendCollection.isRefresh()){
                    if((jsonObjects.length() == 0) && (recommend_view.getVisibility() == VISIBLE)){
                        Toast.makeText(getContext(),"新内容看完了，等下再来刷刷看看吧！" ,Toast.LENGTH_SHORT).show();
                    }
                    recommendAdapter.pushArray(jsonObjects);
                }else {
                    recommendAdapter.addArray(jsonObjects);
                }


                recommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                // On error only the spinners stop; the adapter rows and pull-load state keep their
                // previous values.
                recommend_view.stopLoadMore();
                recommend_view.stopRefresh();
            }
        });
        // Starts loading recommendations as soon as the view is built, before it is attached or
        // shown.
        reloadRecommendData();

        // 用户订阅的实体列表
        subscribe_view = (XListView) findViewById(R.id.subscribe_view);
        subscribe_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Unlike the recommend list, a pull refresh here runs the full reload, which also
                // resets visibility from the login state and empties the adapter.
                reloadUserSubscibeData();
            }

            @Override
            public void onLoadMore() {
                userSubscibeCollection.loadMore();
            }
        });
        subscribeAdapter = new RecommendAdapter();
        // Starts hidden; the reloadUserSubscibeData call at the end of the constructor sets it
        // from the login state straight away.
        subscribe_view.setVisibility(GONE);
        subscribe_view.setAdapter(subscribeAdapter);
        userSubscibeCollection = new UserSubscibeCollection(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {

                subscribe_view.stopLoadMore();
                subscribe_view.stopRefresh();

                subscribe_view.setPullLoadEnable(!userSubscibeCollection.isLastPage());
                JSONArray jsonObjects = jsonData.optJSONArray("objects");

                // Every response is appended, including one after a refresh;
                // reloadUserSubscibeData empties the adapter first, so a refresh starts from zero
                // rows.
                subscribeAdapter.addArray(jsonObjects);
                // The list and no_subscribe_view are always opposite. With nothing listed, after
                // this page too, the placeholder shows and the list hides.
                subscribe_view.setVisibility((subscribeAdapter.getCount()==0)?GONE:VISIBLE);

                no_subscribe_view.setVisibility((subscribeAdapter.getCount()==0)?VISIBLE:GONE);
                subscribeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                subscribe_view.stopLoadMore();
                subscribe_view.stopRefresh();
            }
        });
        reloadUserSubscibeData();
    }


    @Override
    public void onTabItemClick(TabBarItem tabItem) {
        // Looks views up by id instead of using the fields, so it still works if the tab bar calls
        // back during construction before those fields are set. Tab id 0 shows subscribe_layout,
        // id 1 shows recommend_view, and any other id hides both.
        findViewById(R.id.subscribe_layout).setVisibility((tabItem.getTabId() == 0) ? VISIBLE : GONE);
        findViewById(R.id.recommend_view).setVisibility((tabItem.getTabId() == 1) ? VISIBLE : GONE);
    }


    // 更新推荐数据
    private void reloadRecommendData() {
        // Emptying first means the adapter holds no rows from before a login, logout or filter
        // change, even if the reload then fails.
        recommendAdapter.removeAll();
        recommendCollection.reload();
    }

    // 更新用户订阅的实体数据
    private void reloadUserSubscibeData() {
        // Visibility is set from the login state before the request. Logged out shows only the
        // placeholder; logged in shows only the list until the response decides by row count.
        subscribe_view.setVisibility(!UserData.isUserLogin() ? GONE : VISIBLE);
        no_subscribe_view.setVisibility(UserData.isUserLogin() ? GONE : VISIBLE);
        subscribeAdapter.removeAll();
        userSubscibeCollection.refresh();
    }

    /**
     * The three handler names must match the strings given to EventBus.register in
     * onAttachedToWindow; each one reloads both feeds.
     */
    public void onUserLogout(UserLogout event) {
        reloadRecommendData();
        reloadUserSubscibeData();
    }

    public void onUserLogin(UserLogin event) {
        reloadRecommendData();
        reloadUserSubscibeData();
    }

    public void onTagFilterChangeEvent(TagFilterChangeEvent event) {
        reloadRecommendData();
        reloadUserSubscibeData();
    }

    @Override
    protected void onAttachedToWindow() {
        // The guard keeps a repeated attach from registering the same subscriber twice;
        // registration uses the method-name form, one call per event type.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUserLogout", UserLogout.class);
            EventBus.getDefault().register(this, "onUserLogin", UserLogin.class);
            EventBus.getDefault().register(this, "onTagFilterChangeEvent", TagFilterChangeEvent.class);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering on detach stops events from reaching a view that has left the window
            // and lets the bus drop its reference to it.
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Shared by both feeds; each row is an ObjectCellView recycled through a ViewHolder kept in
     * the view's tag.
     */
    protected class RecommendAdapter extends JsonArrayBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is built only when the list offers no recycled view; the holder is stored
            // as the tag so a recycled view can be rebound without lookups.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder(getContext());
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder)convertView.getTag();
            // optJSONObject gives null for a position out of range or a non-object entry, and that
            // null is passed straight to the cell.
            JSONObject object = array.optJSONObject(position);
            viewHolder.setJsonData(object, position);
            return convertView;
        }
    }

    /**
     * Static, so holders keep no reference to the enclosing HomeView.
     */
    private static class ViewHolder {
        public ObjectCellView objectCellView;

        public ViewHolder(Context context) {
            objectCellView = new ObjectCellView(context);
        }

        public void setJsonData(JSONObject object, int position) {
            // The cell receives a 1-based number: position 0 becomes 1, and position 9 becomes 10.
            objectCellView.setJsonData(position+1, object);
        }

        public ObjectCellView getTopItem(){
            return objectCellView;
        }
    }
}
