// Stand-in for China Telecom's SMS billing SDK, which is not here. Pay answers at once with
// payFailed(the params it was given, -1): unpaid. Only a test's own call chooses another answer.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	static final String TAG = "EgamePay";

	public enum Answer { SUCCESS, FAILED, CANCEL }

	private static Answer s_Answer = Answer.FAILED;
	private static int s_ErrorCode = -1;

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void setAnswer(Answer answer, int errorCode) {
		s_Answer = answer;
		s_ErrorCode = errorCode;
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		switch (s_Answer) {
		case SUCCESS:
			listener.paySuccess(params);
			break;
		case CANCEL:
			listener.payCancel(params);
			break;
		default:
			listener.payFailed(params, s_ErrorCode);
		}
	}
}
