/*
 * China Mobile billing: the application hook loads the megjb native library, the activity hook
 * initializes GameInterface, and onPay parses the request and posts the billing call to the main
 * thread.
 */
package com.garmetra.sms.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garmetra.sdk.ConstTable;
import com.garmetra.sms.BaseSMSSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSMSSDK extends BaseSMSSDK
{
	public MobileSMSSDK()
	{
		m_MobileType = MobileType.Mobile;
	}
	
	@Override
	protected void onCreateInApplication(Application app) {
		System.loadLibrary("megjb");
	}

	@Override
	protected void onCreateInActivity(Activity act) {
		InnerMobileSMSSDK.initApp(act);
	}
	
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	
	@Override
	protected void onPay(String params) {
		// Defaults used when a key is absent or the JSON fails to parse: purchases are repeatable
		// and the billing index is empty.
		boolean bIsRepeated = true;
		String strBillingIndex = "";
		
		try
		{
			JSONObject jo = new JSONObject(params);
			
			if(jo.has(ConstTable.c_In_Pay_IsRepeated))
				bIsRepeated = jo.getBoolean(ConstTable.c_In_Pay_IsRepeated);
			if(jo.has(ConstTable.c_In_Pay_ProductCode))
				strBillingIndex = jo.getString(ConstTable.c_In_Pay_ProductCode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		final boolean c_bIsRepeated = bIsRepeated;
		final String c_strBillingIndex = strBillingIndex;
		
		// billing must run on the main thread
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Uses the activity stored by CreateInActivity, so that call must come before any
				// Pay.
				InnerMobileSMSSDK.doBilling(s_CurrentActivity, c_bIsRepeated, c_strBillingIndex);
			}
		});
	}
}
