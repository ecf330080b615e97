/*
 * Checks _FromUnity_OneKeyShare. The JSON fields are set on OnekeyShare, whose show opens
 * Android's chooser for an ACTION_SEND intent. The callback's outcome returns to Unity as a
 * OneKeyShare answer.
 */
package com.garmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One-key share opens the share sheet and Unity hears how it went. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Test
	public void everyFieldReachesTheShareSheet() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("").get();
		activity._FromUnity_OneKeyShare("{\"Text\":\"Play\",\"Title\":\"T\",\"TitleUrl\":\"tu\",\"ImagePath\":\"/i.png\","
				+ "\"Url\":\"http://u\",\"Comment\":\"c\",\"Site\":\"s\",\"SiteUrl\":\"su\",\"ImageUrl\":\"iu\","
				+ "\"Latitude\":1.5,\"Longitude\":2.5}");
		// The started intent is the chooser, and the send intent that carries the fields is its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// EXTRA_TEXT joins Text and Url with one space.
		assertEquals("Play http://u", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Extra names paired with the JSON values they must carry.
		String[] fields = { "titleUrl", "tu", "imagePath", "/i.png", "comment", "c", "site", "s", "siteUrl", "su",
				"imageUrl", "iu" };
		for (int i = 0; i < fields.length; i += 2)
			assertEquals(fields[i + 1], send.getStringExtra(fields[i]));
		// 1.5 and 2.5 are exact as floats, so a zero delta is enough.
		assertEquals(1.5f, send.getFloatExtra("latitude", 0), 0);
		assertEquals(2.5f, send.getFloatExtra("longitude", 0), 0);
		assertEquals("{\"ReturnType\":\"OneKeyShare\",\"Success\":true}", Host.last().toString());
	}

	@Test
	public void withoutTextNoFieldIsSetAndUnityHearsCancel() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("").get();
		// Without Text, show calls onCancel and starts no activity.
		activity._FromUnity_OneKeyShare("{\"Title\":\"T\"}");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Cancel", Host.last().getString("ErrorDesc"));
	}

	@Test
	public void unopenableSheetAnswersFailure() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("").get();
		// checkActivities makes startActivity throw ActivityNotFoundException when nothing
		// resolves the intent, so show takes its onError path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity._FromUnity_OneKeyShare("{\"Text\":\"Play\"}");
		assertEquals("Failure", Host.last().getString("ErrorDesc"));
	}
}
