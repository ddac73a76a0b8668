/*
 * Paged request that extends the plain paging base rather than the login one. Its URL is
 * "/api/search/hot", the token when logged in, then the page number.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/search/hot
 * 热门标签[分页]
 */
public class SearchHotModel extends PageRideoJsonRequest {

    public SearchHotModel(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/search/hot");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
