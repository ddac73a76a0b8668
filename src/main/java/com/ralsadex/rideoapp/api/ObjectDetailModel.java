/*
 * Builds the detail request for one object, "/api/object/" plus objectId with the access token;
 * RideoJsonRequest delivers the result to the listener.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/object/:objId
 * 条目详情
 */
public class ObjectDetailModel extends RideoJsonRequest {
    private String objectId;

    public ObjectDetailModel(String objectId, CollectionListener listener) {
        super(listener);
        this.objectId = objectId;
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/object/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }

}
