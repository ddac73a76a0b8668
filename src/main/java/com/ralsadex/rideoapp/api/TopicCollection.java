/*
 * Paged topic list whose endpoint depends on the TAB_TOPIC filter, read from UserData each time
 * the URL is built. A filter of 0 requests "/api/topics"; any other value requests
 * "/api/topics/sort" with that value as sortType. Both forms carry the token and page parameters.
 */
package com.ralsadex.rideoapp.api;

import com.ralsadex.rideoapp.utils.UserData;

/**
 * GET /api/topics
 * 所有专辑[分页]
 * GET /api/topics/sort?sortType=
 * 按 sortType 排序的专辑[分页]
 */
public class TopicCollection extends PageRideoJsonRequest {
    public TopicCollection(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        // 为 0 时请求全部专辑，否则按 sortType 排序
        int nTopicSortFilter = UserData.getListviewFilter("TAB_TOPIC");

        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        if (nTopicSortFilter == 0) {
            requestUrlBuilder.appendUrl("/api/topics");
            requestUrlBuilder.addUserAccessToken();
            addPageNumParam(requestUrlBuilder);
        } else {
            requestUrlBuilder.appendUrl("/api/topics/sort");
            requestUrlBuilder.addUserAccessToken();
            addPageNumParam(requestUrlBuilder);
            addSortParam(requestUrlBuilder);
        }

        return requestUrlBuilder.getUrlString();
    }

    /**
     * The filter is read again here; in this branch it is non-zero, so a filter of 2 sends
     * sortType=2.
     */
    private void addSortParam(RequestUrlBuilder requestUrlBuilder) {
        String typeString ="0";
        if (UserData.getListviewFilter("TAB_TOPIC") != 0)
            typeString = UserData.getListviewFilter("TAB_TOPIC") + "";
        requestUrlBuilder.addParam("sortType", typeString);
    }
}
