/*
 * Fetches one tag, unpaged. The id is appended as is after "/api/tag/", so id "9" gives
 * /api/tag/9, followed by the token when logged in; a null id appends the text "null".
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/tag/:tagId
 * 标签详情
 */
public class TagModel extends RideoJsonRequest {
    private String objectId;

    public TagModel(String objectId, CollectionListener listener) {
        super(listener);
        this.objectId = objectId;
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/tag/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }
}
