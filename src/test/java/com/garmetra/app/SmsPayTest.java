/*
 * Tests SMS pay through the carrier SDK picked by the operator code: GameInterface for Mobile,
 * Utils for UniCom and EgamePay for Telecom. Mobile and UniCom pay runs on the main looper, so
 * nothing is logged or answered until Host.idle, while Telecom answers within the call. Each test
 * sets the SDK's answer, then checks ErrorDesc, Success and the extra fields of the Pay answer.
 */
package com.garmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePay.Answer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** SMS pay through the carrier SDK that the SIM picked. */
@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {
	@Test
	public void chinaMobileBillsOnTheMainLooperAndAnswersByCode() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("46000").get();
		// Rows give the result code, the result object and the expected ErrorDesc: 1 with "0" is
		// success, 1 with "10" is TimeOut, and 2, 3 and 4 give Failure, Cancel and Unknown.
		Object[][] cases = { { 1, "0", "" }, { 1, "10", "TimeOut" }, { 2, null, "Failure" }, { 3, null, "Cancel" },
				{ 4, null, "Unknown" } };
		for (Object[] c : cases) {
			// Clearing each pass makes get(0) this pass's doBilling entry and last() this pass's
			// answer.
			ShadowLog.clear();
			GameInterface.setAnswer((Integer) c[0], c[1]);
			activity._FromUnity_Pay("{\"PayType\":\"SMS\",\"ProductCode\":\"005\"}");
			// Billing is queued on the main looper, so no answer exists yet.
			assertNull(Host.last());
			Host.idle();
			// IsRepeated is true when the JSON omits it.
			assertEquals("doBilling isRepeated=true billingIndex=005", Host.log("GameInterface").get(0));
			JSONObject pay = Host.last();
			assertEquals(c[2], pay.getString("ErrorDesc"));
			assertEquals(c[2].equals(""), pay.getBoolean("Success"));
			assertEquals("005", pay.getString("ProductCode"));
			assertEquals("Pay", pay.getString("ReturnType"));
		}
		activity._FromUnity_Pay("{\"PayType\":\"SMS\",\"ProductCode\":\"006\",\"IsRepeated\":false}");
		Host.idle();
		// Index 1, because the log still holds the loop's last doBilling entry.
		assertEquals("doBilling isRepeated=false billingIndex=006", Host.log("GameInterface").get(1));
	}

	@Test
	public void unicomPaysOnTheMainLooperAndAnswersByCode() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("46001").get();
		// Expected ErrorDesc for result codes 1 to 4, indexed by code minus 1; only code 1
		// succeeds.
		String[] errorDesc = { "", "Failure", "Cancel", "Unknown" };
		for (int code = 1; code <= 4; code++) {
			ShadowLog.clear();
			com.unicom.dcLoader.Utils.setResultCode(code);
			activity._FromUnity_Pay("{\"PayType\":\"SMS\",\"ProductCode\":\"007\"}");
			assertEquals(0, Host.log("UnipaySDK").size());
			Host.idle();
			assertEquals("pay 007", Host.log("UnipaySDK").get(0));
			// Unlike the Mobile answer, this one carries no ProductCode.
			assertEquals("{\"ErrorDesc\":\"" + errorDesc[code - 1] + "\",\"ReturnType\":\"Pay\",\"Success\":" + (code == 1) + "}",
					Host.last().toString());
		}
	}

	@Test
	public void telecomPaysWithToolsAliasAndAnswers() throws Exception {
		UnityPlayerNativeActivity activity = Host.start("46003").get();
		String pay = "{\"PayType\":\"SMS\",\"ProductCode\":\"008\"}";
		EgamePay.setAnswer(Answer.SUCCESS, 0);
		activity._FromUnity_Pay(pay);
		// Entry 0 is the init call logged at startup, and the product code reaches the SDK as
		// toolsAlias with sms priority.
		assertEquals("pay {priority=sms, toolsAlias=008}", Host.log("EgamePay").get(1));
		assertEquals("{\"ProductCode\":\"008\",\"ReturnType\":\"Pay\",\"Success\":true}", Host.last().toString());

		EgamePay.setAnswer(Answer.FAILED, -5);
		activity._FromUnity_Pay(pay);
		// On failure, the SDK's error code is passed through as AdditionErrorCode.
		assertEquals("{\"AdditionErrorCode\":-5,\"ErrorDesc\":\"Failure\",\"ReturnType\":\"Pay\",\"Success\":false}",
				Host.last().toString());

		EgamePay.setAnswer(Answer.CANCEL, 0);
		activity._FromUnity_Pay(pay);
		assertEquals("{\"ErrorDesc\":\"Cancel\",\"ReturnType\":\"Pay\",\"Success\":false}", Host.last().toString());
	}
}
