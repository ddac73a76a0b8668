/*
 * Paged objects of one tag: "/api/tag/" plus the id plus "/objects", with the token and, once a
 * page is recorded, its next startTime and startId.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/tag/:tagId/objects
 * 标签相关的条目
 */
public class TagObjectsModel extends PageRideoJsonRequest{
    /**
     * Despite its name this holds the tag id placed in the URL.
     */
    private String objectId = null;
    public TagObjectsModel(String objectId, CollectionListener listener) {
        super(listener);
        this.objectId = objectId;
    }
    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/tag/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.appendUrl("/objects");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
