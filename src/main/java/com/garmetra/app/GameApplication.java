/*
 * Picks a carrier SMS payment SDK from the device's mobile type when the app starts and stores it
 * in the shared BaseSMSSDK.s_CurrentSDK, which the activity later uses.
 */
package com.garmetra.app;

import android.app.Application;

import com.garmetra.sms.BaseSMSSDK;
import com.garmetra.sms.mobile.MobileSMSSDK;
import com.garmetra.sms.telecom.TelecomSMSSDK;
import com.garmetra.sms.unicom.UnicomSMSSDK;

public class GameApplication extends Application {
	@Override
    public void onCreate(){
    	super.onCreate();
    	
    	BaseSMSSDK.MobileType mt = BaseSMSSDK.GetMobileType(this);
    	// Only chooses when the slot is still empty; a type matching none of the three carriers
    	// leaves it null, which also skips CreateInApplication.
    	if (BaseSMSSDK.s_CurrentSDK == null){
    		if (BaseSMSSDK.MobileType.Mobile == mt){
    			BaseSMSSDK.s_CurrentSDK = new MobileSMSSDK();
    		}
    		else if (BaseSMSSDK.MobileType.UniCom == mt){
    			BaseSMSSDK.s_CurrentSDK = new UnicomSMSSDK();
    		}
    		else if (BaseSMSSDK.MobileType.Telecom == mt) {
    			BaseSMSSDK.s_CurrentSDK = new TelecomSMSSDK();
    		}
    		
    	
    		if(BaseSMSSDK.s_CurrentSDK != null)
    			BaseSMSSDK.s_CurrentSDK.CreateInApplication(this);
    	}
    	
    }
}
