/*
 * Paged request for items under the user's subscribed tags. After the path and token it adds the
 * page number and then the tag filter parameter, both from the base class.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/objects/subscribe
 * 用户关注的标签下的条目[分页]，需要登录
 */
public class UserSubscibeCollection extends UserLoginPageRideoJsonRequest {

    public UserSubscibeCollection(CollectionListener listener) {
        super(listener);
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/objects/subscribe");
        requestUrlBuilder.addUserAccessToken();
        addPageNumParam(requestUrlBuilder);
        addTagFilterParam(requestUrlBuilder);
        return requestUrlBuilder.getUrlString();
    }
}
