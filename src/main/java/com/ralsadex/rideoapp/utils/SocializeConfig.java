/*
 * Holds the constant identifiers used for sharing: a descriptor string, plus app ID and key or
 * secret pairs for WeChat and QQ.
 */
package com.ralsadex.rideoapp.utils;

public class SocializeConfig {

	public static final String DESCRIPTOR = "com.rideo.share";
	public static final String APP_WECHAT_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_WECHAT_SECRET_ID = "YOUR_WECHAT_APP_SECRET";
	
	public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY="YOUR_QQ_APP_KEY";
	
	
}
