/*
 * Base class for paged list requests. Each response is recorded as a PageInfo in pageClass before
 * the listener is told. Subclasses read the last PageInfo to add startTime and startId for the
 * next page. refresh clears the recorded pages, and the helpers add type and tag filters read from
 * UserData.
 */
package com.ralsadex.rideoapp.api;

import com.ralsadex.rideoapp.utils.PageClass;
import com.ralsadex.rideoapp.utils.PageInfo;
import com.ralsadex.rideoapp.utils.UserData;

import java.util.Date;

import org.json.JSONObject;

public abstract class PageRideoJsonRequest extends RideoJsonRequest {
    protected  PageClass pageClass = new PageClass();
    public PageRideoJsonRequest(CollectionListener listener) {
        super(listener);
    }

      protected void pageInfo(JSONObject collection) {

        pageClass.add(new PageInfo(collection));
    }

    @Override
    public void onResponse(JSONObject collection) {
        pageInfo(collection);
        super.onResponse(collection);
    }

    protected String getTimeBefore24Hours(){
        Date currDate = new Date();
        // 24 * 3600 * 1000 = 86,400,000 ms, which still fits in an int; the result is epoch
        // milliseconds as a string.
        Date startDate = new Date(currDate.getTime() - (24 * 3600 * 1000)); // 获得一天前
        return startDate.getTime() + "";
    }

    protected void addPageNumParam(RequestUrlBuilder requestUrlBuilder) {
        PageInfo currPageInfo = pageClass.getLastPageInfo();
        // With no next page, which includes the case where no page is recorded yet, no start
        // parameters are sent.
        if (currPageInfo.getNextPage() != null) {
            requestUrlBuilder.addParam("startTime", currPageInfo.getNextPage().getCreatedAt());
            requestUrlBuilder.addParam("startId", currPageInfo.getNextPage().getStartId());
        }
    }

    protected void addPageTypeParam(RequestUrlBuilder requestUrlBuilder) {
        requestUrlBuilder.addParam("type", "" + UserData.getListviewFilter("TAB_MAIN"));
    }

    protected void addTagFilterParam(RequestUrlBuilder requestUrlBuilder) {
        String tagFilter = UserData.getStringValue(UserData.UserDataFields.tag_filter);

            // A filter of "1" or "0" is sent as "item", any other non-empty value as "tag", and an
            // empty filter adds nothing.
            if (tagFilter.equalsIgnoreCase("1") || tagFilter.equalsIgnoreCase("0")) {
                requestUrlBuilder.addParam("item", tagFilter);
            } else {
                if (tagFilter.length() > 0) {
                    requestUrlBuilder.addParam("tag", tagFilter);
                }
            }

    }
    @Override
    protected String getRequestUrl() {
        // Subclasses supply the real URL.
        return null;
    }

    public boolean isLastPage() {
        return pageClass.isLastPage();
    }

    public void refresh() {
        // Page history is cleared before the base refresh, so the next URL is built as for a first
        // page.
        pageClass.clear();
        super.refresh();
    }



}
