/*
 * Builds a topic's comments URL, "/api/topic/" plus the id plus "/comments", the same one
 * ObjectCommentsModel gives for COMMENT_TYPE.topic.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/topic/:objId/comments
 * 专辑的评论
 */
public class TopicCommentsModel extends RideoJsonRequest {
    private String objectId;

    public TopicCommentsModel(String objectId, CollectionListener listener) {
        super(listener);
        this.objectId = objectId;
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/topic/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.appendUrl("/comments");
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }

}
