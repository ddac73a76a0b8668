/*
 * Requests the comments of an object or a topic. The enum name becomes a path segment, so topic id
 * 5 gives "/api/topic/5/comments", with the user access token added.
 */
package com.ralsadex.rideoapp.api;

public class ObjectCommentsModel extends RideoJsonRequest {
    /**
     * The constant names are sent verbatim in the URL, so renaming them changes the endpoint.
     */
    public enum COMMENT_TYPE {
        object, topic
    }

    private COMMENT_TYPE commentType;
    private String objectId;

    public ObjectCommentsModel(String objectId, COMMENT_TYPE commentType, CollectionListener listener) {
        super(listener);
        this.commentType = commentType;
        this.objectId = objectId;
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/");
        requestUrlBuilder.appendUrl(commentType.name());
        requestUrlBuilder.appendUrl("/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.appendUrl("/comments");
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }


}
