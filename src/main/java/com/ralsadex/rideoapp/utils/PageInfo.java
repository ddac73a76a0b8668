/*
 * Wraps the current and next page data parsed from a JSON paging object, accepting either currPage
 * or curPage as the key for the current page.
 */
package com.ralsadex.rideoapp.utils;

import org.json.JSONObject;

public class PageInfo
{
    PageData currPage;
    PageData nextPage;

    public PageInfo(JSONObject object)
    {
        if(object != null)
        {
            if(object.has("currPage"))
            {
                currPage = new PageData(object.optJSONObject("currPage"));
            }

            // When both keys are present, curPage wins because it is read second.
            if(object.has("curPage"))
            {
                currPage = new PageData(object.optJSONObject("curPage"));
            }

            // A missing nextPage yields a PageData with null fields, while a null object leaves
            // both fields here null.
            nextPage = new PageData(object.optJSONObject("nextPage"));
        }
    }

    public PageData getCurrPage()
    {
        return currPage;
    }

    public PageData getNextPage()
    {
        return nextPage;
    }
}
