// Stand-in for China Unicom's SMS billing SDK, which is not here. Its init starts the SDK's crash
// reporting (CrashReporter) as the real init does; pay answers at once with result code 2
// (failed: unpaid). Only a test's own call sets another result code.
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Utils {
	static final String TAG = "UnipaySDK";

	private static final Utils s_Instance = new Utils();
	private static int s_ResultCode = 2;

	public interface UnipayPayResultListener {
		void PayResult(String code, int resultCode, int extraCode, String message);
	}

	public static Utils getInstances() {
		return s_Instance;
	}

	public static void setResultCode(int resultCode) {
		s_ResultCode = resultCode;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		CrashReporter.getInstance().init(context);
		CrashReporter.getInstance().uploadLocalCrashes();
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
		Log.i(TAG, "initPayContext");
	}

	public void pay(Context context, String code, UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + code);
		listener.PayResult(code, s_ResultCode, 0, "");
	}
}
