/*
 * Builds the paged URL for the user's liked topics: "/api/favorites/topics" after the prefix, the
 * access token when logged in, then the page-number parameter.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/favorites/topics
 * 用户喜欢的专辑[分页]，需要登录
 */
public class MyTopicsModel extends UserLoginPageRideoJsonRequest {

    public MyTopicsModel(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/favorites/topics");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
