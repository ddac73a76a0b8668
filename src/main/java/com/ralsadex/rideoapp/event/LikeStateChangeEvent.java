package com.ralsadex.rideoapp.event;

/**
 * A like toggle changed state: other views of the same id follow it.
 */
public class LikeStateChangeEvent {
    private final String id;
    private final boolean likedByUser;
    private final int likeCount;

    public LikeStateChangeEvent(String id, boolean likedByUser, int likeCount) {
        this.id = id;
        this.likedByUser = likedByUser;
        this.likeCount = likeCount;
    }

    public String getId() {
        return id;
    }

    public boolean isLikedByUser() {
        return likedByUser;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
