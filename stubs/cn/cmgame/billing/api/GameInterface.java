// Stand-in for China Mobile's SMS billing SDK, which is not here. Billing answers at once with
// code 2 (failed: unpaid) and the billing index it was given; only a test's own call sets
// another code or result object.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	static final String TAG = "GameInterface";

	private static int s_Code = 2;
	private static Object s_Obj = null;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void setAnswer(int code, Object obj) {
		s_Code = code;
		s_Obj = obj;
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling isRepeated=" + isRepeated + " billingIndex=" + billingIndex);
		callback.onResult(s_Code, billingIndex, s_Obj);
	}
}
