/*
 * Connects the EgamePay SDK to the BaseSMSSDK payment flow. onCreateInActivity initialises
 * EgamePay with the activity, and onPay turns a JSON request into an EgamePay.pay call that uses
 * this object as its listener. The paySuccess, payFailed and payCancel callbacks then turn the
 * outcome into a Success/ErrorDesc map and pass it to Utils.SendPayResultToUnity.
 */
package com.garmetra.sms.telecom;

import android.app.Activity;
import android.app.Application;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.garmetra.app.Utils;
import com.garmetra.sms.BaseSMSSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomSMSSDK extends BaseSMSSDK implements EgamePayListener
{	
	public TelecomSMSSDK()
	{
		m_MobileType = MobileType.Telecom;
	}
	
	@Override
	protected void onCreateInApplication(Application app) 
	{
		
	}

	@Override
	protected void onCreateInActivity(Activity act) {
		EgamePay.init(act);  
	}

	@Override
	protected void onPay(String params) 
	{
		// If params is not valid JSON or has no ProductCode, the alias stays empty, and the pay
		// call still goes ahead with an empty toolsAlias.
		String strKeyToolsAlias = "";
		try {
			JSONObject jo = new JSONObject(params);

			if(jo.has("ProductCode"))
			{
				strKeyToolsAlias = jo.getString("ProductCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final Map<String, String> payParams = new HashMap<String, String>();
        // paySuccess reads toolsAlias back from the map its callback receives to report which
        // product was bought.
        payParams.put("toolsAlias",strKeyToolsAlias);
        payParams.put("priority", "sms");
		// Passing this as the listener routes the outcome to the three callbacks below.
		EgamePay.pay(s_CurrentActivity, payParams, this);

	}

	@Override
	public void paySuccess(Map<String, String> params) 
	{
		 Map<String, Object> mapReturn = new HashMap<String, Object>();
		 mapReturn.put("Success", true);
		 // Only success results carry a ProductCode; failure and cancel results carry an ErrorDesc
		 // instead.
		 mapReturn.put("ProductCode", params.get("toolsAlias"));

		 Utils.SendPayResultToUnity(mapReturn);
	}
	@Override
	public void payFailed(Map<String, String> params, int errorInt) 
	{
		 Map<String, Object> mapReturn = new HashMap<String, Object>();
		 mapReturn.put("Success", false);
		 mapReturn.put("ErrorDesc", "Failure");
		 // The SDK's numeric error code goes out unchanged; cancel results have no code, only the
		 // "Cancel" description.
		 mapReturn.put("AdditionErrorCode", errorInt);
		 Utils.SendPayResultToUnity(mapReturn);
	}
	@Override
	public void payCancel(Map<String, String> params) 
	{
		 Map<String, Object> mapReturn = new HashMap<String, Object>();
		 mapReturn.put("Success", false);
		 mapReturn.put("ErrorDesc", "Cancel");
		 Utils.SendPayResultToUnity(mapReturn);
	}

	
}
