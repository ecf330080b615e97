/*
 * Drives the _FromUnity_ methods that Unity's C# calls and reads the JSON answers from the "Unity"
 * log, where UnitySendMessage records each message as receiver, colon, body. Host.start names
 * JavaSDKBridge.InfoFromSDK as both the general and the Mobile receiver, and the setters redirect
 * later answers. Login and SDK pay answers are checked only after Host.idle runs the main looper.
 * Answer codes are set on MiCommplatform and GameInterface before each call to walk the ErrorDesc
 * mappings.
 */
package com.garmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.cmgame.billing.api.GameInterface;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What Unity's C# calls and what it gets back. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	@Test
	public void simCardTypeComesFromTheSmsSdk() throws Exception {
		// Code 46003 selects the Telecom SMS SDK, whose type comes back in a SimCard answer.
		Host.start("46003").get()._FromUnity_GetSimCardType("{}");
		assertEquals("{\"SimCardType\":\"Telecom\",\"ReturnType\":\"SimCard\"}", Host.last().toString());

		// An empty operator selects no SMS SDK, so the type falls back to Unknown.
		Host.start("").get()._FromUnity_GetSimCardType("{}");
		assertEquals("Unknown", Host.last().getString("SimCardType"));
	}

	@Test
	public void laterMessagesGoToTheNewReceiver() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("").get();
		activity._FromUnity_SetMessageReceiver("Game", "OnInfo");
		activity._FromUnity_GetSimCardType("{}");
		assertEquals("SimCard", Host.lastTo("Game.OnInfo").getString("ReturnType"));
		// last() finds nothing, showing the answer did not also go to the default receiver.
		assertNull(Host.last());
	}

	@Test
	public void chinaMobilePayGoesToItsOwnReceiver() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("46000").get();
		activity._FromUnity_SetMessageReceiver("Game", "OnInfo");
		activity._FromUnity_SetMessageReceiverForChinaMobile("CMBridge", "OnCM");
		// GameInterface answers code 2 and MiCommplatform -18004, so the SMS pay ends in Failure
		// and the SDK pay in Cancel, each on its own receiver.
		GameInterface.setAnswer(2, null);
		MiCommplatform.setPayAnswer(-18004);
		activity._FromUnity_Pay("{\"PayType\":\"SMS\",\"ProductCode\":\"005\"}");
		activity._FromUnity_Pay("{\"PayType\":\"SDK\",\"ProductCode\":\"gold\",\"OrderID\":\"o1\"}");
		// Both pay answers reach Unity only once the main looper runs.
		Host.idle();
		assertEquals("{\"ProductCode\":\"005\",\"ErrorDesc\":\"Failure\",\"ReturnType\":\"Pay\",\"Success\":false}",
				Host.lastTo("CMBridge.OnCM").toString());
		assertEquals("Cancel", Host.lastTo("Game.OnInfo").getString("ErrorDesc"));
	}

	@Test
	public void loginAnswersByCode() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("").get();
		// Pairs of login result code and the ErrorDesc it must produce; 7 is an unlisted code.
		Object[][] cases = { { -12, "Cancle" }, { -102, "LoginFail" }, { -18006, "ActionExecuted" }, { 7, "Unknown" } };
		for (Object[] c : cases) {
			// Each failing code answers Success false with AccountUID 0 from the account info.
			MiCommplatform.setLoginAnswer((Integer) c[0], new MiAccountInfo(0, null));
			activity._FromUnity_Login("{}");
			Host.idle();
			assertEquals("{\"ErrorDesc\":\"" + c[1] + "\",\"AccountUID\":0,\"ReturnType\":\"Login\",\"Success\":false}",
					Host.last().toString());
		}
		// Code 0 succeeds: ErrorDesc is empty and uid 4242 is passed through as AccountUID.
		MiCommplatform.setLoginAnswer(0, new MiAccountInfo(4242, "session"));
		activity._FromUnity_Login("{}");
		Host.idle();
		assertEquals("{\"ErrorDesc\":\"\",\"AccountUID\":4242,\"ReturnType\":\"Login\",\"Success\":true}",
				Host.last().toString());
	}

	@Test
	public void xiaomiPayAnswersByCode() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("").get();
		Object[][] cases = { { 0, "" }, { -18003, "Failure" }, { -18004, "Cancel" }, { -18005, "Repeat" },
				{ -18006, "ActionExecuted" }, { 5, "Unknown" } };
		for (Object[] c : cases) {
			MiCommplatform.setPayAnswer((Integer) c[0]);
			activity._FromUnity_Pay("{\"PayType\":\"SDK\",\"ProductCode\":\"gold\",\"OrderID\":\"o1\"}");
			Host.idle();
			JSONObject pay = Host.last();
			assertEquals("Pay", pay.getString("ReturnType"));
			assertEquals(c[1], pay.getString("ErrorDesc"));
			// Only code 0 counts as success.
			assertEquals((Integer) c[0] == 0, pay.getBoolean("Success"));
		}
		// A pay JSON without Count reaches miUniPay with count 1.
		assertEquals("miUniPay productCode=gold cpOrderId=o1 count=1", Host.log("MiCommplatform").get(0));
		activity._FromUnity_Pay("{\"PayType\":\"SDK\",\"ProductCode\":\"gem\",\"Count\":3,\"OrderID\":\"o2\"}");
		// Each loop pass logged one miUniPay call, so index cases.length is the entry for this
		// call.
		assertEquals("miUniPay productCode=gem cpOrderId=o2 count=3", Host.log("MiCommplatform").get(cases.length));
		Host.idle();
	}

	@Test
	public void payWithoutAPayTypeOrSdkAnswersNoPayType() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("").get();
		String noPayType = "JavaSDKBridge.InfoFromSDK: {\"ErrorDesc\":\"NoPayType\",\"ReturnType\":\"Pay\",\"Success\":false}";
		// Unparseable JSON, no PayType, an unknown PayType and SMS with no SMS SDK selected each
		// count as no pay type.
		for (String json : new String[] { "not json", "{}", "{\"PayType\":\"Card\"}", "{\"PayType\":\"SMS\"}" }) {
			// Counting Unity log entries before the call isolates its output, which must be
			// exactly the one NoPayType message.
			int before = Host.log("Unity").size();
			activity._FromUnity_Pay(json);
			assertEquals(json, Arrays.asList(noPayType), Host.log("Unity").subList(before, Host.log("Unity").size()));
		}
	}
}
