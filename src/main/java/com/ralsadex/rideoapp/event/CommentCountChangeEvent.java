package com.ralsadex.rideoapp.event;

/**
 * The comment count of an object or topic changed after a comment was posted.
 */
public class CommentCountChangeEvent {
    private final String id;
    private final int count;

    public CommentCountChangeEvent(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
