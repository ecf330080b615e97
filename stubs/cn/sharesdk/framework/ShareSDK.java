// Stand-in for ShareSDK, which is not here: no social platforms need setting up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
