// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in answers as a platform would, with a fixed uid/token and screen name (no picture) per
 * platform, on the main thread.
 * Sharing shows what would be shared in a dialog and sends nothing.
 */
public class UMSocialService {
	public static final int STATUS_OK = 200;
	public static final int STATUS_NO_DATA = 404;

	private SocializeConfig config = new SocializeConfig();
	private Set<SHARE_MEDIA> authorized = new HashSet<SHARE_MEDIA>();
	private String shareTitle = "";
	private String shareContent = "";
	private String shareImage = "";
	private String targetUrl = "";

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	private static String getUid(SHARE_MEDIA media) {
		return media.name().toLowerCase() + "_uid";
	}

	private static String getAccessToken(SHARE_MEDIA media) {
		return media.name().toLowerCase() + "_token";
	}

	/**
	 * Sign-in always succeeds here, and onError and onCancel are never called, while the real SDK
	 * calls them when sign-in fails or the user backs out.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA media, final SocializeListeners.UMAuthListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				authorized.add(media);
				listener.onStart(media);
				Bundle bundle = new Bundle();
				bundle.putString("uid", getUid(media));
				bundle.putString("access_token", getAccessToken(media));
				listener.onComplete(bundle, media);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA media, final SocializeListeners.UMDataListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (!authorized.contains(media)) {
					listener.onComplete(STATUS_NO_DATA, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", getUid(media));
				info.put("access_token", getAccessToken(media));
				info.put("screen_name", media.name().toLowerCase() + " user");
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	public void loginout(Context context, SocializeListeners.SocializeClientListener listener) {
		authorized.clear();
		complete(listener);
	}

	public void deleteOauth(Context context, SHARE_MEDIA media, SocializeListeners.SocializeClientListener listener) {
		authorized.remove(media);
		complete(listener);
	}

	/** No user center here: always answers STATUS_NO_DATA and no user. */
	public void getUserInfo(Context context, final SocializeListeners.FetchUserListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_NO_DATA, null);
			}
		});
	}

	public void setShareTitle(String title) {
		shareTitle = title;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(String imageUrl) {
		shareImage = imageUrl;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	/** Shows the title, then text, link and image URL (one a line), with one close button. */
	public void openShare(Activity activity, boolean forceLogin) {
		new AlertDialog.Builder(activity)
				.setTitle(shareTitle)
				.setMessage(shareContent + "\n" + targetUrl + "\n" + shareImage)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void complete(SocializeListeners.SocializeClientListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(STATUS_OK);
		}
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
