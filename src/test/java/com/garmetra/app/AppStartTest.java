/*
 * Checks startup under Robolectric. Host.pickSim sets the SIM operator and reruns the
 * application's onCreate, which picks BaseSMSSDK.s_CurrentSDK by operator code. Host.start then
 * builds the activity, which must show a UnityPlayer full screen, register itself as the singleton
 * and start MiSDK and GameInterface.
 */
package com.garmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.garmetra.sdk.BaseSDK;
import com.garmetra.sdk.mi.MiSDK;
import com.garmetra.sms.BaseSMSSDK;
import com.unicom.dcLoader.CrashReporter;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application picks the SMS SDK from the SIM, the activity starts Unity and the SDKs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void simOperatorPicksTheSmsSdk() {
		// Each operator code is paired with the GetMobileTypeOfSDK name it must select: three
		// codes give Mobile, one UniCom and one Telecom.
		String[][] cases = { { "46000", "Mobile" }, { "46002", "Mobile" }, { "46007", "Mobile" },
				{ "46001", "UniCom" }, { "46003", "Telecom" } };
		for (String[] c : cases) {
			Host.pickSim(c[0]);
			// The operator code is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], c[1], BaseSMSSDK.s_CurrentSDK.GetMobileTypeOfSDK().toString());
		}
		// pickSim clears s_CurrentSDK before onCreate, so a null here means this unlisted code
		// selected nothing, not a value left over from the loop.
		Host.pickSim("46011");
		assertNull(BaseSMSSDK.s_CurrentSDK);
	}

	@Test
	public void unicomApplicationSetupStartsCrashReporting() {
		// With the handler cleared, assertSame can pass only if setup for the UniCom code
		// installed CrashReporter.
		Thread.setDefaultUncaughtExceptionHandler(null);
		Host.pickSim("46001");
		assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void activityShowsUnityFullScreenAndStartsTheSdks() {
		// 46000 is a Mobile code, so the GameInterface log must open with its initializeApp call.
		UnityPlayerNativeActivity activity = Host.start("46000").get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity, UnityPlayerNativeActivity.s_SingletonActivity);
		assertTrue(BaseSDK.s_CurSDK instanceof MiSDK);
		assertEquals("initializeApp", Host.log("GameInterface").get(0));
	}
}
