// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA media);

		void onComplete(Bundle value, SHARE_MEDIA media);

		void onError(SocializeException e, SHARE_MEDIA media);

		void onCancel(SHARE_MEDIA media);
	}

	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	public interface FetchUserListener {
		void onStart();

		void onComplete(int status, SocializeUser user);
	}

	/** For loginout / deleteOauth. */
	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status);
	}
}
