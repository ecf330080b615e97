// Stand-in for Xiaomi's game center SDK (sign-in and billing), which is not here. Like the SDK's
// own screens it answers later, on the main looper: login fails with -102 (no sign-in service
// here) and pay with -18003 (unpaid). Only a test's own call sets another answer.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	static final String TAG = "MiCommplatform";

	private static MiCommplatform s_Instance;
	private static int s_LoginCode = -102;
	private static MiAccountInfo s_Account = new MiAccountInfo(0, null);
	private static int s_PayCode = -18003;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void Init(Context context, MiAppInfo appInfo) {
		s_Instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return s_Instance;
	}

	public static void setLoginAnswer(int code, MiAccountInfo account) {
		s_LoginCode = code;
		s_Account = account;
	}

	public static void setPayAnswer(int code) {
		s_PayCode = code;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		final int code = s_LoginCode;
		final MiAccountInfo account = s_Account;
		mHandler.post(() -> listener.finishLoginProcess(code, account));
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
		Log.i(TAG, "miUniPay " + buyInfo);
		final int code = s_PayCode;
		mHandler.post(() -> listener.finishPayProcess(code));
	}
}
