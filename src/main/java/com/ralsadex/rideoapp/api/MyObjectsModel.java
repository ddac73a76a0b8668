/*
 * Builds the URL for the user's liked objects: the prefix, "/api/favorites/objects", the access
 * token when a user is logged in, then the page-number parameter from the paging base class.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/favorites/objects
 * 用户喜欢的条目[分页]，需要登录
 */
public class MyObjectsModel extends UserLoginPageRideoJsonRequest {

    public MyObjectsModel(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/favorites/objects");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
