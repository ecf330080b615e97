/*
 * Checks that lifecycle callbacks and input events are forwarded to UnityPlayer, which logs each
 * call under the "Unity" tag. It also checks that pause and resume are held back while a login
 * started from Unity has not yet answered.
 */
package com.garmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Lifecycle and input reach Unity. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	@Test
	public void lifecycleAndInputReachUnity() {
		ActivityController<UnityPlayerNativeActivity> controller = Host.start("");
		UnityPlayerNativeActivity activity = controller.get();
		// Clears the startup messages so the checks see only this test's calls.
		ShadowLog.clear();
		controller.pause().resume();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.windowFocusChanged(false);
		controller.configurationChange(landscape);
		// Neither losing focus nor the configuration change may shut the player down; quit is
		// expected only after destroy.
		assertFalse(Host.log("Unity").contains("quit"));
		long now = SystemClock.uptimeMillis();
		// This constructor builds an ACTION_MULTIPLE key event that carries text.
		activity.dispatchKeyEvent(new KeyEvent(now, "text", 0, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 2, 2, 0));
		controller.pause().stop().destroy();

		// Each expected piece is matched inside an event's toString; keyCode=29 is KEYCODE_A.
		String log = String.join("\n", Host.log("Unity"));
		for (String expected : new String[] { "pause", "resume", "configurationChanged", "windowFocusChanged false",
				"action=ACTION_MULTIPLE", "action=ACTION_DOWN, keyCode=29", "action=ACTION_UP, keyCode=29",
				"MotionEvent { action=ACTION_DOWN", "MotionEvent { action=ACTION_HOVER_MOVE", "quit" })
			assertTrue(expected + " in\n" + log, log.contains(expected));
	}

	@Test
	public void pauseAndResumeWaitForXiaomiLogin() {
		ActivityController<UnityPlayerNativeActivity> controller = Host.start("");
		// The login answer waits on the main looper, and until Host.idle delivers it, pause and
		// resume must not reach the player.
		controller.get()._FromUnity_Login("{}");
		ShadowLog.clear();
		controller.pause().resume();
		assertFalse(Host.log("Unity").contains("pause"));
		assertFalse(Host.log("Unity").contains("resume"));

		Host.idle();
		controller.pause().resume();
		List<String> unity = Host.log("Unity");
		// Once login has answered, pause and resume are the last two messages logged.
		assertEquals("pause", unity.get(unity.size() - 2));
		assertEquals("resume", unity.get(unity.size() - 1));
	}
}
