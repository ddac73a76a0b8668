/*
 * Adds only a constructor, so the URL, token and paging are all inherited from MyTagsModel.
 */
package com.ralsadex.rideoapp.api;

/**
 * GET /api/favorites/tags
 * 侧边栏的用户喜欢的标签（第一页），需要登录
 */
public class MyFavoritesTagsModel extends MyTagsModel {

    public MyFavoritesTagsModel(CollectionListener listener) {
        super(listener);
    }
}
