// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** A platform's sign-in/share handler: only its platform and app id/key are kept. */
public class UMSsoHandler {
	private SHARE_MEDIA platform;
	private String appId;
	private String appKey;

	protected UMSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
		this.platform = platform;
		this.appId = appId;
		this.appKey = appKey;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}
}
