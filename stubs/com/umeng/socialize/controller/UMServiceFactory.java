// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** The same service for the same descriptor. */
	public static UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
