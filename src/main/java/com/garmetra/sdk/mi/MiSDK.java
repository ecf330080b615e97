/*
 * Connects the game to the Xiaomi game center. onCreate initializes the platform with the app id
 * and key, and Login and Pay hand requests to it. The platform answers through this object's
 * finishLoginProcess and finishPayProcess, and each answer becomes a map with Success and
 * ErrorDesc that Utils sends to Unity. All three calls use the activity in
 * UnityPlayerNativeActivity.s_SingletonActivity. isLogin is true from Login until the login answer
 * arrives.
 */
package com.garmetra.sdk.mi;

import com.garmetra.app.UnityPlayerNativeActivity;
import com.garmetra.app.Utils;
import com.garmetra.sdk.BaseSDK;
import com.garmetra.sdk.ConstTable;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiSDK extends BaseSDK implements OnLoginProcessListener,
		OnPayProcessListener
{

	private MiAccountInfo m_accountInfo;

	private String m_session;

	private static MiAppInfo m_appInfo;
	private static String c_AppID = "YOUR_MI_APP_ID";
	private static String c_AppKey = "YOUR_MI_APP_KEY";
	public static boolean isLogin = false;

	@Override
	protected void onCreate()
	{
		m_appInfo = new MiAppInfo();
		m_appInfo.setAppId(c_AppID);
		m_appInfo.setAppKey(c_AppKey);
		MiCommplatform.Init(UnityPlayerNativeActivity.s_SingletonActivity,
				m_appInfo);
	}

	@Override
	public void Login(String params)
	{
		isLogin = true;
		MiCommplatform.getInstance().miLogin(
				UnityPlayerNativeActivity.s_SingletonActivity, this);
	}

	@Override
	public void Pay(String params)
	{
		// If params is not valid JSON or lacks ProductCode, the exception leaves these defaults in
		// place and the purchase is still sent with an empty product code and order id and a count
		// of 1. OrderID is read after ProductCode and Count, so a missing ProductCode also leaves
		// the order id empty.
		String strProductCode = "";
		String strOrderId = "";
		int nCount = 1;
		try
		{
			JSONObject jo = new JSONObject(params);

			strProductCode = jo.getString(ConstTable.c_In_Pay_ProductCode);
			
			// Count is optional; without it one unit is bought.
			if (jo.has(ConstTable.c_In_Pay_Count))
			{
				nCount = jo.getInt(ConstTable.c_In_Pay_Count);
			}
			
			strOrderId = jo.getString(ConstTable.c_In_Pay_OrderID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		MiBuyInfo mbi = new MiBuyInfo();
		mbi.setCpOrderId(strOrderId);
		mbi.setProductCode(strProductCode);
		mbi.setCount(nCount);
		MiCommplatform.getInstance().miUniPay(
				UnityPlayerNativeActivity.s_SingletonActivity, mbi, this);
	}

	/**
	 * Only code 0 stores the account and session; AccountUID is read from accountInfo for every code.
	 */
	@Override
	public void finishLoginProcess(int codeRet, MiAccountInfo accountInfo)
	{
		boolean bSuccess = false;
		String ErrorDesc = "";
		// Xiaomi SDK login result codes
		switch (codeRet)
		{

		case -12:
		{
			ErrorDesc = "Cancle";
		}break;
		
		case -102:
		{
			ErrorDesc = "LoginFail";
		}break;

		case -18006:
		{
			ErrorDesc = "ActionExecuted";
		}break;
		
		case 0:
		{
			bSuccess = true;
			m_accountInfo = accountInfo;
			m_session = accountInfo.getSessionId();
		}break;

		default:
		{
			ErrorDesc = "Unknown";
		}
		}
		
		// For codeRet -102 the map holds Success false and ErrorDesc LoginFail; on 0 ErrorDesc
		// stays an empty string.
		Map<String, Object> mapRet = new HashMap<String, Object>();
		mapRet.put("Success", bSuccess);
		mapRet.put("ErrorDesc", ErrorDesc);
		mapRet.put("AccountUID", accountInfo.getUid());
		Utils.SendLoginResultToUnity(mapRet);
		isLogin = false;
	}

	@Override
	public void finishPayProcess(int codeRet)
	{
		boolean bSuccess = false;
		String ErrorDesc = "";
		// Xiaomi SDK payment result codes
		switch (codeRet)
		{
		case 0:
		{
			bSuccess = true;
		}break;

		case -18006:
		{
			ErrorDesc = "ActionExecuted";
		}break;
		
		case -18003:
		{
			ErrorDesc = "Failure";
		}break;
		
		case -18004:
		{
			ErrorDesc = "Cancel";
		}break;
		
		case -18005:
		{
			ErrorDesc = "Repeat";
		}break;

		default:
		{
			ErrorDesc = "Unknown";
		}
		}
		
		// Unlike the login map, this carries no product or order id, so the receiver cannot tell
		// purchases apart from this map alone.
		Map<String, Object> mapRet = new HashMap<String, Object>();
		mapRet.put("Success", bSuccess);
		mapRet.put("ErrorDesc", ErrorDesc);
		Utils.SendPayResultToUnity(mapRet);
		
	}
}
