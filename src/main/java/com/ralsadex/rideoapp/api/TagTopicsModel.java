/*
 * Paged topics of one tag: "/api/tag/" plus the id plus "/topics", with the token and, after the
 * first page, the next page's startTime and startId.
 */
package com.ralsadex.rideoapp.api;

/***
 * GET /api/tag/:tagId/topics
 * 该标签下的所有专辑[分页]
 */
public class TagTopicsModel extends PageRideoJsonRequest {
    private String  objectId= null;

    public TagTopicsModel(String objectId, CollectionListener listener) {
        super(listener);
        this.objectId = objectId;
    }


    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/tag/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.appendUrl("/topics");
        requestUrlBuilder.addUserAccessToken();

        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
