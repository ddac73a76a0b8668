/*
 * Builds the paged URL for one category's tags: the prefix, "/api/category/", the id, "/tags", the
 * access token when logged in, then the page parameter. For id "42" the path is
 * /api/category/42/tags.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/category/:categoryId/tags
 * 分类下的所有标签[分页]
 */
public class CategoryTagsModel extends PageRideoJsonRequest {
    private String objectId;

    public CategoryTagsModel(String objectId, CollectionListener listener) {
        super(listener);
        this.objectId = objectId;
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/category/");
        requestUrlBuilder.appendUrl(objectId);
        requestUrlBuilder.appendUrl("/tags");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
