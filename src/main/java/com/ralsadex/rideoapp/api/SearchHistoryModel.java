/*
 * Builds the paged URL for the user's search history: "/api/search/history" after the prefix, the
 * access token when logged in, then the page-number parameter.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/search/history
 * 用户的搜索历史[分页]，需要登录
 */
public class SearchHistoryModel extends UserLoginPageRideoJsonRequest {

    public SearchHistoryModel(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/search/history");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
