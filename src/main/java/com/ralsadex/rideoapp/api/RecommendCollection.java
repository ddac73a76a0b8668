/*
 * Recommended list with three entry points. refresh anchors at the next page saved from the
 * previous refresh response, or at 24 hours ago the first time, and asks for 6 items with dir=1.
 * reload and loadMore follow the last recorded page's next page. If no page has been loaded yet,
 * they start from 24 hours ago.
 */
package com.ralsadex.rideoapp.api;

import com.ralsadex.rideoapp.utils.PageInfo;

import org.json.JSONObject;

/**
 * 首页推荐, 热门
 * 分页：刷新，当前，下页
 */
public class RecommendCollection extends PageRideoJsonRequest {
    private boolean isRefresh = false;
    private PageInfo refreshPageInfo = null;
    public RecommendCollection (CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/objects/recommend");
        requestUrlBuilder.addUserAccessToken();
        addPageParams(requestUrlBuilder);
        addTagFilterParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }

    protected  void addPageParams(RequestUrlBuilder requestUrlBuilder){
        PageInfo currPageInfo = pageClass.getLastPageInfo();
        // isRefresh must be set before fetch, since it picks which parameters are added here.
        if (isRefresh) {
            // 刷新
            if (refreshPageInfo != null) {
                //  以上次刷新的后一页为基准
                requestUrlBuilder.addParam("startTime", refreshPageInfo.getNextPage().getCreatedAt());
                requestUrlBuilder.addParam("startId", refreshPageInfo.getNextPage().getStartId());
            } else {
                // 以当前时间24小时前为基准
                requestUrlBuilder.addParam("startTime", getTimeBefore24Hours());
                requestUrlBuilder.addParam("startId", "null");
            }
            requestUrlBuilder.addParam("dir", "1");
            requestUrlBuilder.addParam("num", "6");
        } else {
            if (currPageInfo.getNextPage() != null) {
                requestUrlBuilder.addParam("startTime", currPageInfo.getNextPage().getCreatedAt());
                requestUrlBuilder.addParam("startId", currPageInfo.getNextPage().getStartId());
            } else
            if (currPageInfo.getCurrPage() == null) {
                // 首次打开页面
                requestUrlBuilder.addParam("startTime", getTimeBefore24Hours());
                requestUrlBuilder.addParam("startId", "null");
            }
        }
    }
    @Override
    // 刷新时保存下一页信息
    protected void pageInfo(JSONObject collection) {
        // Only refresh responses replace refreshPageInfo, so the next refresh continues from the
        // last refresh, not from loadMore pages.
        if (isRefresh) {
              refreshPageInfo = new PageInfo(collection);
        }
        super.pageInfo(collection);
    }

    @Override
    public void refresh() {
        isRefresh = true;
        fetch();
        // Page history is cleared after fetch is started.
        super.refresh(); // 清理页数信息
    }

    public void reload() {
        isRefresh = false;
        fetch();
        super.refresh();
    }

    @Override
    public void loadMore() {
        isRefresh = false;
        super.loadMore();
    }

    public boolean isRefresh () {
        return isRefresh;
    }
}
