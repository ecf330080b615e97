package com.garmetra.app;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part. mvn -q test -Dtest=UnityHostExample -Dsim=46001 -Dcalls=unity-calls.txt
 * Each line of the calls file is a _FromUnity_ method name, a space, then its arguments: the JSON
 * for the one-argument methods, two words for the receiver setters.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<UnityPlayerNativeActivity> controller = Host.start(System.getProperty("sim", ""));
		UnityPlayerNativeActivity activity = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "unity-calls.txt")))) {
			String[] call = line.trim().split(" ", 2);
			if (call[0].isEmpty())
				continue;
			System.out.println("> " + line);
			for (Method method : UnityPlayerNativeActivity.class.getMethods())
				if (method.getName().equals(call[0]))
					method.invoke(activity, method.getParameterCount() == 1 ? new Object[] { call[1] } : call[1].split(" "));
			Host.idle();
		}
		controller.pause().destroy();
	}
}
