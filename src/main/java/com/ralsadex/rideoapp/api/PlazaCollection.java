/*
 * Single, unpaged request: the prefix plus "/api/plaza", with the access token added only while a
 * user is logged in.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/plaza
 * 广场：轮播图和按分类的标签
 */
public class PlazaCollection extends RideoJsonRequest {

    public PlazaCollection(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/plaza");
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }
}
