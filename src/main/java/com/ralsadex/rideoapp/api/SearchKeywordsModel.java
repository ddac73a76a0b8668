/*
 * Searches tags by keyword. The login check inherited from UserLoginPageRideoJsonRequest means a
 * logged-out user gets onDataError instead of a request.
 */
package com.ralsadex.rideoapp.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * GET /api/search/tag?q=关键词
 * 按关键词搜索标签，需要登录
 */
public class SearchKeywordsModel extends UserLoginPageRideoJsonRequest {
    private String keywords;

    public SearchKeywordsModel(CollectionListener listener) {
        super(listener);
    }

    /**
     * Must be called before fetch; URLEncoder.encode throws on a null string.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    protected String getRequestUrl() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.appendUrl("/api/search/tag");
        try {
            // Encoded as UTF-8 form data; for example "a b" becomes "a+b".
            requestUrlBuilder.addParam("q", URLEncoder.encode(keywords, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestUrlBuilder.addUserAccessToken();
        return requestUrlBuilder.getUrlString();
    }

}
