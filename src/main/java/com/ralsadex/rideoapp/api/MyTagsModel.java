/*
 * Builds the paged URL for the user's liked tags: "/api/favorites/tags" after the prefix, the
 * access token when logged in, then the page-number parameter.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/favorites/tags
 * 用户喜欢的标签[分页]，需要登录
 */
public class MyTagsModel extends UserLoginPageRideoJsonRequest {

    public MyTagsModel(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/favorites/tags");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
