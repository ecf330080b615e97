/*
 * Wraps the Unicom Utils payment SDK. The two create hooks register the SDK with the application
 * and activity contexts, onPay reads ProductCode from JSON and posts the pay call to the main
 * looper, and PayResult maps the SDK's numeric result code onto a Success/ErrorDesc map. Two
 * classes named Utils are used: the imported one is the Unicom SDK, and the fully qualified
 * com.garmetra.app.Utils delivers the result.
 */
package com.garmetra.sms.unicom;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garmetra.sms.BaseSMSSDK;
import com.unicom.dcLoader.Utils;
import com.unicom.dcLoader.Utils.UnipayPayResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomSMSSDK extends BaseSMSSDK implements UnipayPayResultListener 
{
	/**
	 * Static and bound to the main looper, so pay requests made from any thread are run on the UI
	 * thread.
	 */
	private static Handler       mHandler = new Handler(Looper.getMainLooper());
	
	public UnicomSMSSDK()
	{
		m_MobileType = MobileType.UniCom;
	}
	
	@Override
	protected void onCreateInApplication(Application app) 
	{
		Utils.getInstances().initSDK(app, new UnipayPayResultListener() {
			
			@Override
			public void PayResult(String code, int resultCode, int extraCode, String message) 
			{
				// This application-level listener only logs; outcomes of onPay arrive at this
				// class's own PayResult.
				Log.e("unipaysdk", "UniPaySDK " + resultCode + " " + extraCode + " " + message);
			}
		});
	}

	@Override
	protected void onCreateInActivity(Activity act) 
	{
		// The activity-level listener ignores its results; pay outcomes go to the listener passed
		// in pay.
		Utils.getInstances().initPayContext(act, new UnipayPayResultListener() {
			
			@Override
			public void PayResult(String code, int resultCode, int extraCode, String message) {

				
			}
		});
	}

	@Override
	protected void onPay(String params) 
	{
		JSONObject jo;
		String strCode = "";
		try 
		{
			jo = new JSONObject(params);
			// Unlike a has() check, getString throws when ProductCode is missing, so bad or
			// missing input leaves strCode as "" and a pay is still posted with it.
			strCode = jo.getString("ProductCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A final copy is needed because the anonymous Runnable captures it.
		final String strFinalCode = strCode;
		
		// The pay call has to run on the main thread
		mHandler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				Utils.getInstances().pay(s_CurrentActivity, strFinalCode, UnicomSMSSDK.this);								
			}
		});
	}

	@Override
	public void PayResult(String code, int resultCode, int extraCode, String message) 
	{
		String ErrorDesc = "";
		boolean bSuccess = false;
		// Example: resultCode 1 gives Success true with ErrorDesc "", 2 gives "Failure", 3 gives
		// "Cancel", and any other value such as 0 gives "Unknown"; the code and extraCode
		// arguments are not put in the map.
		switch (resultCode) 
		{
			case 1:
				bSuccess = true;
				break;
			case 2:
				ErrorDesc = "Failure";
				break;
			case 3:
				ErrorDesc = "Cancel";
				break;
			default:
				ErrorDesc = "Unknown";
				break;
		}

		Map<String, Object> mapRet = new HashMap<String, Object>();
		mapRet.put("Success", bSuccess);
		mapRet.put("ErrorDesc", ErrorDesc);

		com.garmetra.app.Utils.SendPayResultToUnity(mapRet);
	}

}
