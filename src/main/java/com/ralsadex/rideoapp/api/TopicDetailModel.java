/*
 * Builds the detail request for one topic, "/api/topic/" plus the id with the token; TopicActivity
 * passes the result to render.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/topic/:topicId
 * 专辑详情
 */
public class TopicDetailModel extends RideoJsonRequest {
    private String objectId;
    public TopicDetailModel(String objectId, CollectionListener listener) {
        super(listener);
        this.objectId = objectId;
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/topic/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }
}
