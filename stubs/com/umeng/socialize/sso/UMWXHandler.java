// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN, appId, appSecret);
	}
}
