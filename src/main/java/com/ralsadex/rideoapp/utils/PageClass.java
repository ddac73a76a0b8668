/*
 * Keeps the PageInfo objects received while paging, seeded by clear with one empty PageInfo so the
 * list is never empty. isFirstPage is true while only that seed is present. isLastPage checks
 * whether the newest page's nextPage lacks a creation time or a start id.
 */
package com.ralsadex.rideoapp.utils;

import java.util.ArrayList;

public class PageClass
{
    private ArrayList<PageInfo> pageInfos;

    public PageClass()
    {
        clear();
    }

    public boolean isFirstPage()
    {
        return pageInfos.size() == 1;
    }

    public PageInfo getLastPageInfo()
    {
        // Cannot fail on an empty list, because the constructor and clear both add the seed.
        return pageInfos.get(pageInfos.size() - 1);
    }

    public boolean isLastPage()
    {
        // The seed's nextPage is null, so this case returns before nextPage is used.
        if(pageInfos.size() == 1) return false;
        PageInfo pageInfo = getLastPageInfo();
        if(pageInfo.nextPage.getCreatedAt() == null || pageInfo.nextPage.getStartId() == null) // There are no other objects left. Consider this as last page
        {
            return true;
        }
        return false;
    }

    public void add(PageInfo pageInfo)
    {
        pageInfos.add(pageInfo);
    }

    public void clear()
    {
        pageInfos = new ArrayList<>();
        pageInfos.add(new PageInfo(null)); // a default one
    }
}
