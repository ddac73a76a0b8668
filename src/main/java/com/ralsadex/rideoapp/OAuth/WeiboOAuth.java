/*
 * Starts a Sina Weibo sign-in: it tags the request "weibo", installs the Sina SSO handler on the
 * shared service, and verifies with itself as listener.
 */
package com.ralsadex.rideoapp.OAuth;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.SinaSsoHandler;

public class WeiboOAuth extends OAuthClass {
	private final static String TAG = "WeiboOAuth";

	public WeiboOAuth(Context context, final OAuthClassListener listener) {
		super(context, listener);
		authTypeString = "weibo";

		RideoLogin.mController.getConfig().setSsoHandler(new SinaSsoHandler());
		RideoLogin.mController.doOauthVerify(context, SHARE_MEDIA.SINA, this);

	}
}
