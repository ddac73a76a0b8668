package com.ralsadex.rideoapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
