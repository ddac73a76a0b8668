// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, DOUBAN, RENREN, TENCENT, WEIXIN
}
