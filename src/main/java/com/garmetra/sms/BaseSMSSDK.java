/*
 * Base for carrier billing SDKs: subclasses report which carrier they serve, and the public Create
 * and Pay methods record the application or activity in shared static fields before calling the
 * subclass hooks. GetMobileType reads the SIM operator code from TelephonyManager to choose a
 * carrier.
 */
package com.garmetra.sms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class BaseSMSSDK
{
	public enum MobileType
	{
		UniCom, Telecom, Mobile, Unknown
	}

	protected MobileType m_MobileType = MobileType.Unknown;

	public MobileType GetMobileTypeOfSDK()
	{
		return m_MobileType;
	}

	public static MobileType GetMobileType(Context nowContext)
	{
		TelephonyManager telManager = (TelephonyManager) nowContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		String operator = telManager.getSimOperator();

		// Unknown is returned for a null operator or any code other than the five listed; for
		// example 46002 gives Mobile and 46001 gives UniCom.
		MobileType mt = MobileType.Unknown;
		if (operator != null)
		{
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007"))
			{
				mt = MobileType.Mobile;
			}
			else if (operator.equals("46001"))
			{
				mt = MobileType.UniCom;
			}
			else if (operator.equals("46003"))
			{
				mt = MobileType.Telecom;
			}
		}

		return mt;
	}

	public static BaseSMSSDK s_CurrentSDK = null;
	protected static Application s_CurrentApplication = null;
	protected static Activity s_CurrentActivity = null;

	public void CreateInApplication(Application app)
	{
		s_CurrentApplication = app;
		onCreateInApplication(app);
	}

	public void CreateInActivity(Activity act)
	{
		s_CurrentActivity = act;
		onCreateInActivity(act);
	}
	
	public void Pay(String params){
		onPay(params);
	}

	protected abstract void onPay(String params);
    
	protected abstract void onCreateInApplication(Application app);

	protected abstract void onCreateInActivity(Activity act);
}
