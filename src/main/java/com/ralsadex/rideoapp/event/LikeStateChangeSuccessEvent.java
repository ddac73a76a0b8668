/*
 * Immutable event carrying the id, the user's liked state and the like count, each set once in the
 * constructor and read through its getter.
 */
package com.ralsadex.rideoapp.event;

/**
 * The server accepted a like or unlike.
 */
public class LikeStateChangeSuccessEvent {
    private final String id;
    private final boolean likedByUser;
    private final int likeCount;

    public LikeStateChangeSuccessEvent(String id, boolean likedByUser, int likeCount) {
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
