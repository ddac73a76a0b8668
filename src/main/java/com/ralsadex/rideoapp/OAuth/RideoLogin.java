/*
 * Signs a third-party user in to the app backend with two chained Volley requests. The first is a
 * POST whose parameters all ride in the query string; it returns an access_token, which is saved
 * in UserData. The second reads the user info with that token, saves avatar, nickname and user id,
 * then calls onOAuthComplete. A failure at either step calls onOAuthError. Static helpers share
 * one Umeng service, which WeiboOAuth also uses to start authorisation.
 */
package com.ralsadex.rideoapp.OAuth;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralsadex.rideoapp.Constants;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.utils.UserData.UserDataFields;
import com.ralsadex.rideoapp.utils.VolleyRequestModule;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RideoLogin {
	/**
	 * Shared by all instances and by WeiboOAuth, which installs its SSO handler and starts
	 * verification on this service.
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	public OAuthClass.OAuthClassListener listener;

	public RideoLogin(JSONObject jsonRequset,final OAuthClass.OAuthClassListener listener) {
		this.listener = listener;
		loginRequest(jsonRequset);
	}

	/**
	 * userType is always appended, as optString gives "" when it is absent, and it is not encoded.
	 * Each other key is added only if present, URL-encoded with the one-argument encode. For
	 * example, {"userType":"weibo","userName":"a b"} gives APP_URL_PREF +
	 * "/api/user/login?userType=weibo&userName=a+b".
	 */
	private String getSessionUrl(JSONObject jsonRequset) {

		StringBuilder requestUrlBuilder = new StringBuilder(Constants.APP_URL_PREF + "/api/user/login");

		requestUrlBuilder.append("?userType=");
		requestUrlBuilder.append(jsonRequset.optString("userType"));

		if (jsonRequset.has("usid")) {
			requestUrlBuilder.append("&usid=");
			requestUrlBuilder.append(URLEncoder.encode(jsonRequset.optString("usid")));
		}
		if (jsonRequset.has("userName")) {
			requestUrlBuilder.append("&userName=");
			// Values are URL-encoded: screen names hold spaces or non-ASCII text, and an email,
			// password, token or picture URL may hold '+', '&', '=' or '#'.
			requestUrlBuilder.append(URLEncoder.encode(jsonRequset.optString("userName")));
		}
		if (jsonRequset.has("email")) {
			requestUrlBuilder.append("&email=");
			requestUrlBuilder.append(URLEncoder.encode(jsonRequset.optString("email")));
		}
		if (jsonRequset.has("password")) {
			requestUrlBuilder.append("&password=");
			requestUrlBuilder.append(URLEncoder.encode(jsonRequset.optString("password")));
		}
		if (jsonRequset.has("accountIconUrl")) {
			requestUrlBuilder.append("&accountIconUrl=");
			requestUrlBuilder.append(URLEncoder.encode(jsonRequset.optString("accountIconUrl")));
		}
		return requestUrlBuilder.toString();
	}

	private void loginRequest(JSONObject jsonRequset) {

		// The body is null, so the request sends only what getSessionUrl put in the URL.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, getSessionUrl(jsonRequset), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.v("", "loginRequest onResponse");
				// optString stores "" when the response has no access_token, and the user info
				// request is still sent.
				UserData.saveStringValue(UserDataFields.access_token, jsonObject.optString("access_token"));
				// Must come after the save, because getUserInfoRequestUrl reads the token back
				// from UserData.
				requestUserInfo();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v("", "loginRequest onErrorResponse");
				listener.onOAuthError();
			}
		});
		VolleyRequestModule.getRequestQueue().add(jsonRequest);
	}

	protected String getUserInfoRequestUrl() {
		StringBuilder stringBuilder = new StringBuilder(Constants.APP_URL_PREF);
		stringBuilder.append("/api/user/info");
		// Without a logged-in state, the URL goes out with no token; the token itself is appended
		// without encoding.
		if(UserData.isUserLogin()){
			stringBuilder.append("?access_token="+ UserData.getStringValue(UserDataFields.access_token));
		}
		return stringBuilder.toString();
	}

	public void requestUserInfo() {
		// With a null body, Volley's two-argument JsonObjectRequest issues a GET.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(getUserInfoRequestUrl(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// Maps the response fields userImage to account_icon, nickname to user_name and
				// userId to user_account; a missing field is saved as "".
				UserData.saveStringValue(UserDataFields.account_icon, jsonObject.optString("userImage"));
				UserData.saveStringValue(UserDataFields.user_name, jsonObject.optString("nickname"));
				UserData.saveStringValue(UserDataFields.user_account, jsonObject.optString("userId"));
				Log.v("", "requestUserInfo onResponse");
				listener.onOAuthComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v("", "requestUserInfo onErrorResponse");
				listener.onOAuthError();
			}
		});
		VolleyRequestModule.getRequestQueue().add(jsonRequest);
	}

	/**
	 * Clears local user data first. It then signs out of Umeng and drops authorisation for five
	 * platforms, with null listeners, so no result comes back.
	 */
	public static void logout(Context context) {
		UserData.removeData();

		mController.loginout(context, null);
		mController.deleteOauth(context, SHARE_MEDIA.SINA, null);
		mController.deleteOauth(context, SHARE_MEDIA.QQ, null);
		mController.deleteOauth(context, SHARE_MEDIA.DOUBAN, null);
		mController.deleteOauth(context, SHARE_MEDIA.RENREN, null);
		mController.deleteOauth(context, SHARE_MEDIA.TENCENT, null);
	}

	public static void checkUserCenter(Activity activity) {

		mController.getUserInfo(activity, new SocializeListeners.FetchUserListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeUser user) {
			}
			
		});
		
	}
}
