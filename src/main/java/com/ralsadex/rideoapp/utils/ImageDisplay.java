/*
 * Static helpers over the shared ImageLoader singleton. Plain images use OPTIONS, comment user
 * pictures use a copy of those options with a rounded displayer, and cancel stops a pending load
 * for a view.
 */
package com.ralsadex.rideoapp.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads images into views through Universal Image Loader, which MainActivity initialises.
 */
public class ImageDisplay {

    /**
     * Decoded images are kept in memory and downloads on disk, so a repeated address can be served
     * from cache.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    // A user's picture in a comment is drawn with round corners.
    private static final DisplayImageOptions USER_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS).displayer(new RoundedBitmapDisplayer(8)).build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }

    /**
     * Stops any display task bound to this view, so an earlier request no longer fills it.
     */
    public static void cancelDisplayImage(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    public static void displayCommentsUserlImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, USER_IMAGE_OPTIONS);
    }
}
