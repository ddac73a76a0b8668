/*
 * Handles a third-party sign-in for a subclass that sets authTypeString and passes this object to
 * doOauthVerify. When authorisation succeeds, it fetches the platform profile and packs the user
 * type, screen name, access token and avatar URL into JSON. It then hands that JSON to RideoLogin,
 * which signs in to the app backend and reports to the listener. Cancel and error callbacks go
 * straight to the listener.
 */
package com.ralsadex.rideoapp.OAuth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthClass implements SocializeListeners.UMAuthListener {
	private final static String TAG = "OAuthClass";
	public UMSocialService mController;
	public Context context;
	public OAuthClassListener listener;
	/**
	 * Sent as "userType". If a subclass never sets it, JSONObject.put with a null value stores no
	 * key, and the login URL then carries an empty userType.
	 */
	protected String authTypeString;

	public OAuthClass(Context context, final OAuthClassListener listener) {
		this.context = context;
		this.listener = listener;
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	@Override
	public void onComplete(Bundle value, final SHARE_MEDIA media) {

		mController.getPlatformInfo(context, media, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Log.v(TAG, "getPlatformInfo onStart ");
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				Log.v(TAG, "getPlatformInfo onComplete ");
				// A profile is used only with status 200 and a non-null map; any other result is
				// reported as an OAuth error.
				if (status == 200 && info != null) {
					JSONObject jsonRequest = new JSONObject();
					try {
						jsonRequest.put("userType", authTypeString);
						jsonRequest.put("userName", info.get("screen_name"));
						jsonRequest.put("usid", info.get("access_token"));
						jsonRequest.put("accountIconUrl", info.get("profile_image_url"));
						// The request starts in the constructor. The object is not kept here; its
						// Volley callbacks report to the same listener.
						new RideoLogin(jsonRequest, listener);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.v(TAG, "getPlatformInfo Error.");
					listener.onOAuthError();
				}
			}
		});
	}

	@Override
	public void onCancel(SHARE_MEDIA media) {
		listener.onOAuthCancel();
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA media) {
		listener.onOAuthError();
	}

	@Override
	public void onStart(SHARE_MEDIA media) {
		Log.v(TAG, "onStart " + media.name());
	}

	/**
	 * Listener for the screen that started the sign-in. Cancel comes from this class, error from
	 * here or from RideoLogin, and complete only from RideoLogin once the profile is stored.
	 */
	public interface OAuthClassListener {
		void onOAuthCancel();

		void onOAuthError();

		void onOAuthComplete();

		void onOAuthStart();
	}

}
