// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/** Records the platform handlers (and their app ids) set on a service. */
public class SocializeConfig {
	private Map<SHARE_MEDIA, UMSsoHandler> handlers = new HashMap<SHARE_MEDIA, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}
}
