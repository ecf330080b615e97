/*
 * Wraps the China Mobile GameInterface billing API: initApp initializes it for an activity,
 * doBilling starts a purchase, and s_PayCallback turns the result into a Pay map for Unity.
 */
package com.garmetra.sms.mobile;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.garmetra.app.UnityPlayerNativeActivity;
import com.garmetra.app.Utils;
import com.garmetra.sdk.ConstTable;

import java.util.HashMap;
import java.util.Map;

public class InnerMobileSMSSDK {

    static void initApp(Activity act) {
    	GameInterface.initializeApp(act);
    }

    static void doBilling(Context context, final boolean isRepeated,
    		final String billingIndex) {
    	
    	// Every purchase shares the single static callback, and billingIndex is passed through so
    	// the result can name its product.
    	GameInterface.doBilling(context, true, isRepeated, billingIndex, null, s_PayCallback);
    }
    
    static final GameInterface.IPayCallback s_PayCallback = new GameInterface.IPayCallback() {
		
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			boolean bSuccess = false;
			String ErrorDesc = "";
			// 1: success, 2: failed, 3: cancelled
            switch (resultCode) {
            case 1: {
            	// A success code whose obj reads 10 is reported as TimeOut with Success false;
            	// this break leaves the switch before bSuccess is set.
            	if("10".equals(obj.toString())) {
            		ErrorDesc = "TimeOut";
            		break;
            	}
            	bSuccess = true;
            }break;

            case 2: {
            	ErrorDesc = "Failure";
            }break;

            case 3: {
            	ErrorDesc = "Cancel";
            }break;

            default: {
            	ErrorDesc = "Unknown";
            }
            }
            
            Map<String, Object> mapRet = new HashMap<String, Object>();
            mapRet.put("Success", bSuccess);
            mapRet.put("ErrorDesc", ErrorDesc);
            // ProductCode echoes the billing index the platform returned, so a failed purchase of
            // index 001 gives Success false, ErrorDesc Failure, ProductCode 001.
            mapRet.put("ProductCode", billingIndex);
            
            // China Mobile's results go to the receiver set by _FromUnity_SetMessageReceiverForChinaMobile.
            Utils.SendResultToUnity(UnityPlayerNativeActivity.s_UnitySendObjectNameForMobile,
            		UnityPlayerNativeActivity.s_UnitySendObjectMethodNameForMobile, ConstTable.c_Return_ReturnType_Pay, mapRet);
		}
	};

}
