/*
 * Tests the crash reporting that the UniCom SMS SDK's init starts. Before each test a recording
 * default handler is installed, and then pickSim reruns setup with the UniCom code. A null
 * listener passed to Utils.pay throws a NullPointerException inside the SDK. The reporter posts it
 * to a local CrashLogServer as JSON with CAUSE, its MD5 and PACKAGE, or saves it under
 * .unipaysdkcrash when it cannot post, and hands it to the recorded handler. Each test that starts
 * a server stops it afterwards.
 */
package com.garmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.unicom.dcLoader.CrashLogServer;
import com.unicom.dcLoader.CrashReporter;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Unicom pay SDK's crash reporting, against the crash log server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
	/**
	 * Collects each Throwable that reaches the handler installed before setup; polling one proves
	 * a crash was passed on.
	 */
	private final BlockingQueue<Throwable> previous = new LinkedBlockingQueue<Throwable>();
	/**
	 * Unposted crashes are saved here as unipaysdk-crash-*.txt files.
	 */
	private final File crashDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".unipaysdkcrash");
	private CrashLogServer server;

	@Before
	public void startOnUnicom() {
		// Installed before pickSim so that the reporter, set up during pickSim, hands crashes on
		// to this handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
		Host.pickSim("46001");
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Crashes a thread inside the Unicom SDK: its pay calls back a listener that is null. */
	private Throwable crashInSdk() throws InterruptedException {
		// Utils.pay calls PayResult on the null listener, so the trace includes Utils.pay, which
		// the CAUSE check relies on.
		Thread thread = new Thread(() -> com.unicom.dcLoader.Utils.getInstances().pay(null, "001", null));
		thread.start();
		// join returns only after the uncaught handler has run on the dying thread, so poll need
		// not wait.
		thread.join();
		return previous.poll();
	}

	/** Waits, ten seconds at most, for the reporter's post threads to end. */
	private static void awaitPosts() throws InterruptedException {
		// Post threads are found by class name, as live threads of a nested class of
		// CrashReporter; the loop sleeps 20 ms between checks and fails after ten seconds.
		for (long end = System.currentTimeMillis() + 10000; Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getName().startsWith(CrashReporter.class.getName() + "$")); Thread.sleep(20))
			assertTrue(System.currentTimeMillis() < end);
	}

	private String[] crashFiles() {
		String[] files = crashDir.list();
		// list returns null before the directory exists, which counts as zero files.
		return files == null ? new String[0] : files;
	}

	@Test
	public void sdkCrashIsPostedAndPassedOn() throws Exception {
		server = new CrashLogServer();
		Throwable crash = crashInSdk();
		assertTrue(crash instanceof NullPointerException);

		// posted before it was passed on to the handler that ends the process
		JSONObject log = new JSONObject(server.bodies.poll());
		String cause = log.getString("CAUSE");
		assertTrue(cause.startsWith("java.lang.NullPointerException"));
		assertTrue(cause.contains("at com.unicom.dcLoader.Utils.pay"));
		// MD5 must be the 32-digit lowercase hex digest of the CAUSE bytes; %032x restores leading
		// zeros that BigInteger drops.
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cause.getBytes()))),
				log.getString("MD5"));
		assertEquals("com.garmetra.gelintonghua.mi", log.getString("PACKAGE"));
		awaitPosts();
		// A successful post leaves no saved file behind.
		assertEquals(0, crashFiles().length);
	}

	@Test
	public void unpostedCrashIsSavedAndUploadedLater() throws Exception {
		assertTrue(crashInSdk() instanceof NullPointerException);
		// No server is running yet, so the post fails and the crash is saved as one file.
		assertEquals(1, crashFiles().length);
		assertTrue(crashFiles()[0].matches("unipaysdk-crash-.*\\.txt"));

		server = new CrashLogServer();
		// The saved file is posted off the calling thread, so the body is awaited for up to ten
		// seconds and the file must be gone once posting ends.
		CrashReporter.getInstance().uploadLocalCrashes();
		assertTrue(new JSONObject(server.bodies.poll(10, TimeUnit.SECONDS)).has("CAUSE"));
		awaitPosts();
		assertEquals(0, crashFiles().length);
	}

	@Test
	public void crashOutsideTheSdkGoesOnlyToThePreviousHandler() throws Exception {
		server = new CrashLogServer();
		IllegalStateException game = new IllegalStateException("game");
		Thread thread = new Thread(() -> { throw game; });
		thread.start();
		thread.join();
		// The game's own crash reaches the previous handler unchanged; because the next server
		// body is the SDK's NullPointerException, that crash was not posted.
		assertSame(game, previous.poll());

		crashInSdk();
		assertTrue(new JSONObject(server.bodies.poll(10, TimeUnit.SECONDS)).getString("CAUSE").contains("NullPointerException"));
		awaitPosts();
		assertEquals(0, crashFiles().length);
	}

	@Test
	public void crashWithoutNetworkIsSavedNotPosted() throws Exception {
		server = new CrashLogServer();
		// With the default network inactive, the reporter saves the crash and posts nothing.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		crashInSdk();
		assertEquals(1, crashFiles().length);
		assertEquals(0, server.bodies.size());
	}
}
