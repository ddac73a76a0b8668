/*
 * Configures one social share controller with WeChat and QQ handlers. It then fills the
 * controller's title, text, image and link for an object or a topic, and openShare shows the board
 * on the stored activity. Each add call overwrites whatever the previous one set.
 */
package com.ralsadex.rideoapp.utils;

import android.app.Activity;
import android.text.Html;

import com.ralsadex.rideoapp.Constants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

/**
 * Sets up the share content of an object or a topic and opens the share board.
 */
public class UMShareHelper {
	private Activity activity;
	private UMSocialService mController;

	public UMShareHelper(Activity activity) {
		this.activity = activity;
		mController = UMServiceFactory.getUMSocialService(SocializeConfig.DESCRIPTOR);
		mController.getConfig().setSsoHandler(new UMWXHandler(SocializeConfig.APP_WECHAT_ID, SocializeConfig.APP_WECHAT_SECRET_ID));
		mController.getConfig().setSsoHandler(new UMQQSsoHandler(SocializeConfig.QQ_APP_ID, SocializeConfig.QQ_APP_KEY));
	}

	public void addDetailSharePlatform(String objectId, String title, String content, String mediaUrl) {
		// The link is APP_URL_HTTP + "/object/" + id, so id "7" gives APP_URL_HTTP/object/7.
		setShare(title, content, mediaUrl, Constants.APP_URL_HTTP + "/object/" + objectId);
	}

	public void addTopicSharePlatform(String objectId, String title, String description, String imageUrl) {
		// The topic content is HTML with <!--IMG_n--> marks; only its plain text is shared.
		String text = Html.fromHtml(description).toString().trim();
		// trim drops the whitespace left around the text once the tags are stripped.
		setShare(title, text, imageUrl, Constants.APP_URL_HTTP + "/topic/" + objectId);
	}

	/**
	 * Call this after one of the add methods; otherwise the board opens with whatever the
	 * controller held before.
	 */
	public void openShare() {
		mController.openShare(activity, false);
	}

	private void setShare(String title, String text, String imageUrl, String targetUrl) {
		mController.setShareTitle(title);
		mController.setShareContent(text);
		mController.setShareImage(imageUrl);
		mController.setTargetUrl(targetUrl);
	}
}
