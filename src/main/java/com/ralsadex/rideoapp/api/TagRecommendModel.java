/*
 * Unpaged request for recommended tags: the prefix plus "/api/tags/recommend", with the access
 * token only while logged in.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/tags/recommend
 * 推荐给用户的标签
 */
public class TagRecommendModel extends RideoJsonRequest {

    public TagRecommendModel(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/tags/recommend");
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }
}
