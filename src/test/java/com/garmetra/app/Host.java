package com.garmetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garmetra.sms.BaseSMSSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Does Unity's part: sets the SIM, starts the app as Android does and reads what Unity got. */
public final class Host {
	/** Robolectric made the application before the SIM was set, so it chooses again here. */
	public static void pickSim(String operator) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
		BaseSMSSDK.s_CurrentSDK = null;
		app.onCreate();
	}

	public static ActivityController<UnityPlayerNativeActivity> start(String operator) {
		pickSim(operator);
		UnityPlayerNativeActivity.s_UnitySendObjectName = UnityPlayerNativeActivity.s_UnitySendObjectNameForMobile = "JavaSDKBridge";
		UnityPlayerNativeActivity.s_UnitySendObjectMethodName = UnityPlayerNativeActivity.s_UnitySendObjectMethodNameForMobile = "InfoFromSDK";
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every message logged under the tag, in order. */
	public static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** The last message Unity's receiver ("Object.Method") got, or null. */
	public static JSONObject lastTo(String receiver) throws JSONException {
		List<String> unity = log("Unity");
		for (int i = unity.size() - 1; i >= 0; i--)
			if (unity.get(i).startsWith(receiver + ": "))
				return new JSONObject(unity.get(i).substring(receiver.length() + 2));
		return null;
	}

	public static JSONObject last() throws JSONException {
		return lastTo("JavaSDKBridge.InfoFromSDK");
	}
}
