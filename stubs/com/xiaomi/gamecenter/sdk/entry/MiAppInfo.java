// Stand-in for Xiaomi's game center SDK: the app's id and key handed to Init.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String mAppId;
	private String mAppKey;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}
}
