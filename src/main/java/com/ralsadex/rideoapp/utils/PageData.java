/*
 * Holds one page's creation time and start id read from a JSON object, taking createdAt or else
 * likeAt as the time.
 */
package com.ralsadex.rideoapp.utils;

import org.json.JSONObject;

public class PageData
{
    private String createdAt;
    private String startId;

    public PageData(JSONObject object)
    {
        super();

        // A null object leaves both fields null, which is the case isPageDataNull reports.
        if(object != null)
        {
            if(object.has("createdAt")) createdAt = object.optString("createdAt");
            else if(object.has("likeAt")) createdAt = object.optString("likeAt");
            // optString returns an empty string when id is absent, so any non-null object gives a
            // non-null startId.
            startId = object.optString("id");
        }
    }

    public boolean isPageDataNull()
    {
        return createdAt == null && startId == null;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }
}
