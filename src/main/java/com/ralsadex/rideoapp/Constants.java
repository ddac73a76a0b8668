/*
 * Holds app-wide static switches and two backend base addresses; RideoLogin builds its API URLs
 * from APP_URL_PREF.
 */
package com.ralsadex.rideoapp;

public class Constants {
	public static boolean UMENG_OPEN = true;
	public static boolean UI_DEBUG = false;
	
	public static String APP_URL_PREF="https://app.service.example";
	public static String APP_URL_HTTP="http://app.service.example";
	
}
