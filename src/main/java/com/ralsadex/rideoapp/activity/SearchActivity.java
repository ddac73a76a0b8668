/*
 * Search screen with two paged lists, hot and history, switched by a two-tab bar, plus a third
 * keyword-result list that replaces them once the user submits text with the Enter key. Each list
 * pairs an XListView with a model that requests pages and an adapter holding the received JSON
 * rows. The model's listener stops the list's refresh and load-more indicators, appends the page's
 * "results" array to the adapter and notifies it. Pull-to-refresh empties the adapter before
 * asking the model to refresh, so the first page replaces the old rows instead of being added
 * after them. A keyword search opens a progress dialog that the keyword model's callbacks dismiss.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.api.SearchHistoryModel;
import com.ralsadex.rideoapp.api.SearchHotModel;
import com.ralsadex.rideoapp.api.SearchKeywordsModel;
import com.ralsadex.rideoapp.tab_host.TabBarItem;
import com.ralsadex.rideoapp.tab_host.TabBarView;
import com.ralsadex.rideoapp.utils.JsonArrayBaseAdapter;
import com.ralsadex.rideoapp.water_fall.XListView;
import com.ralsadex.rideoapp.widget_view.SearchBar;
import com.ralsadex.rideoapp.widget_view.SearchHistoryCellView;
import com.ralsadex.rideoapp.widget_view.SearchHotCellView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the listener for the tab bar's item clicks and for key events in the keyword field.
 */
public class SearchActivity extends Activity implements TabBarItem.TabBarItemListener, View.OnKeyListener {

    private XListView hot_listview;
    private SearchHotModel searchHotModel;
    private HotAdapter hotAdapter;

    private XListView history_listview;
    private SearchHistoryModel searchHistoryModel;
    private HistoryAdapter historyAdapter;

    private XListView keywords_listview;
    private SearchKeywordsModel searchKeywordsModel;
    /**
     * The keyword list reuses HistoryAdapter, so its rows are drawn with the same cell view as
     * history entries.
     */
    private HistoryAdapter keywordsAdapter;

    /**
     * Hidden once a keyword search answers, so the tabs no longer switch the visible list.
     */
    private TabBarView tabBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);

        tabBarView = (TabBarView) findViewById(R.id.tab_bar);
        tabBarView.setListener(this);
        ArrayList<String> tabArrayList = new ArrayList<String>();
        tabArrayList.add("热门");
        tabArrayList.add("历史");
        // onTabItemClick shows the hot list for tab id 0 and the history list for tab id 1.
        tabBarView.initTabs(tabArrayList);

        SearchBar searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel on the search bar ends the activity.
                finish();
            }
        });
        EditText keywordsEditText = (EditText) findViewById(R.id.edittext_keyword);
        // Key events from this field go to onKey, which starts a keyword search on Enter.
        keywordsEditText.setOnKeyListener(this);

        keywords_listview = (XListView) findViewById(R.id.keywords_listview);

        // The hot and history lists begin fetching here, while the keyword list only fetches after
        // a search is submitted.
        initHotListview();
        initHistoryListview();
        initSearchKeyListview();
    }

    private void initSearchKeyListview() {
        keywords_listview = (XListView) findViewById(R.id.keywords_listview);
        keywords_listview.setColumNum(1);
        keywords_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                keywordsAdapter.removeAll();
                searchKeywordsModel.refresh();
            }

            @Override
            public void onLoadMore() {
                // The next page arrives through onDataRecv below, which appends it to the rows
                // already held.
                searchKeywordsModel.loadMore();
            }
        });
        searchKeywordsModel = new SearchKeywordsModel(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                // Closes the dialog opened by fetckKeywords before the request was made.
                pd.dismiss();
                keywords_listview.stopLoadMore();
                keywords_listview.stopRefresh();
                // Swaps the screen from the tabbed hot and history lists to the keyword results.
                tabBarView.setVisibility(View.GONE);
                hot_listview.setVisibility(View.GONE);
                history_listview.setVisibility(View.GONE);
                keywords_listview.setVisibility(View.VISIBLE);
                // The page's "results" array is appended, then the adapter is told to redraw.
                keywordsAdapter.addArray(jsonData.optJSONArray("results"));
                keywordsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                // On failure the dialog still closes and the tabs and other lists are hidden, but
                // the keyword list's visibility is left as it was.
                pd.dismiss();
                keywords_listview.stopLoadMore();
                keywords_listview.stopRefresh();
                tabBarView.setVisibility(View.GONE);
                hot_listview.setVisibility(View.GONE);
                history_listview.setVisibility(View.GONE);
            }
        });
        // The model's callbacks read keywordsAdapter only when a fetch answers, by which time this
        // assignment has run.
        keywordsAdapter = new HistoryAdapter();
        keywords_listview.setAdapter(keywordsAdapter);
    }

    private void initHotListview() {
        hot_listview = (XListView) findViewById(R.id.hot_listview);
        hot_listview.setColumNum(1);
        hot_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                hotAdapter.removeAll();
                searchHotModel.refresh();
            }

            @Override
            public void onLoadMore() {
                searchHotModel.loadMore();
            }
        });
        hotAdapter = new HotAdapter();
        hot_listview.setAdapter(hotAdapter);
        searchHotModel = new SearchHotModel(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                hot_listview.stopLoadMore();
                hot_listview.stopRefresh();
                // Load-more is turned off once the model reports its last page, so pulling up at
                // the end asks for nothing more.
                hot_listview.setPullLoadEnable(!searchHotModel.isLastPage());
                hotAdapter.addArray(jsonData.optJSONArray("results"));
                hotAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                hot_listview.stopLoadMore();
                hot_listview.stopRefresh();
            }
        });
        // Requests the first page as soon as the list is built.
        searchHotModel.fetch();
    }
    private void initHistoryListview() {
        history_listview = (XListView) findViewById(R.id.history_listview);
        history_listview.setColumNum(1);
        history_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                historyAdapter.removeAll();
                searchHistoryModel.refresh();
            }

            @Override
            public void onLoadMore() {
                searchHistoryModel.loadMore();
            }
        });
        historyAdapter = new HistoryAdapter();
        history_listview.setAdapter(historyAdapter);
        searchHistoryModel = new SearchHistoryModel(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonData) {
                history_listview.stopLoadMore();
                history_listview.stopRefresh();
                // Same last-page rule as the hot list.
                history_listview.setPullLoadEnable(!searchHistoryModel.isLastPage());
                historyAdapter.addArray(jsonData.optJSONArray("results"));
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError() {
                history_listview.stopLoadMore();
                history_listview.stopRefresh();
            }
        });
        searchHistoryModel.fetch();
    }

    @Override
    public void onTabItemClick(TabBarItem tabItem) {
        // Only ids 0 and 1 map to a list; any other id hides both.
        hot_listview.setVisibility(tabItem.getTabId() == 0 ? View.VISIBLE : View.GONE);
        history_listview.setVisibility(tabItem.getTabId() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Each search opens a new progress dialog, stores the keywords in the model, drops the
     * previous results and requests the first page of matches.
     */
    private void fetckKeywords(String keywords) {
        pd = ProgressDialog.show(this, "搜索", "正在搜索，请稍候…");
        searchKeywordsModel.setKeywords(keywords);
        keywordsAdapter.removeAll();
        searchKeywordsModel.fetch();
    }

    /**
     * Holds the dialog from the latest search; null until the first search runs.
     */
    private ProgressDialog pd;
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP makes one Enter press start one search, since the matching
        // ACTION_DOWN is ignored.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the search starts.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            // The cast holds because this listener is registered only on the keyword EditText in
            // onCreate.
            EditText editText = (EditText)v;
            fetckKeywords(editText.getText().toString());
            // Returning true consumes the Enter release; every other event returns false and
            // reaches the field as usual.
            return true;
        }
        return false;
    }

    protected class HotAdapter extends JsonArrayBaseAdapter {
        /**
         * Recycles row views: a holder and its cell view are created only when convertView is
         * null, and the holder stored in the tag is then rebound to this row's JSON object.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                SearchHotViewHolder viewHolder = new SearchHotViewHolder(SearchActivity.this);
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            SearchHotViewHolder holder = (SearchHotViewHolder)convertView.getTag();
            holder.setJsonData(array.optJSONObject(position), position);
            return convertView;
        }
    }

    protected class HistoryAdapter extends JsonArrayBaseAdapter {
        /**
         * Same recycling scheme as HotAdapter, using history cells for both history and keyword
         * rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                SearchHistoryViewHolder viewHolder = new SearchHistoryViewHolder(SearchActivity.this);
                convertView = viewHolder.getTopItem();
                convertView.setTag(viewHolder);
            }
            SearchHistoryViewHolder holder = (SearchHistoryViewHolder)convertView.getTag();
            holder.setJsonData(array.optJSONObject(position), position);
            return convertView;
        }
    }

    /**
     * Keeps one hot cell view so the adapter can store it in the row's tag; the position argument
     * is not passed on to the cell.
     */
    private static class SearchHotViewHolder {

        public SearchHotViewHolder(Context context) {
            searchHotCellView = new SearchHotCellView(context);
        }

        public void setJsonData(JSONObject jsonObject, int position) {
            searchHotCellView.setJsonData(jsonObject);
        }

        public SearchHotCellView getTopItem() {
            return searchHotCellView;
        }

        public SearchHotCellView searchHotCellView;
    }

    /**
     * History counterpart of SearchHotViewHolder, also ignoring position.
     */
    private static class SearchHistoryViewHolder {

        public SearchHistoryViewHolder(Context context) {
            searchHistoryCellView = new SearchHistoryCellView(context);
        }

        public void setJsonData(JSONObject jsonObject, int position) {
            searchHistoryCellView.setJsonData(jsonObject);
        }

        public SearchHistoryCellView getTopItem() {
            return searchHistoryCellView;
        }

        public SearchHistoryCellView searchHistoryCellView;
    }
}
