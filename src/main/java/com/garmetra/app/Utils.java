package com.garmetra.app;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public class Utils {

	/*
     * 参    数：mapRet = new HashMap<String, Object>();
     *         mapRet.put("Success", false);
     *         mapRet.put("ErrorDesc", "Error desciption");
     * 返    回：void
     * 用    途：支付完成后调用该函数进行数据回调，这样Unity层的负责支付返回数据的委托就可以获得数据.
     * 注意事项：错误描述可以为null
     */
	public static void SendPayResultToUnity(Map<String, Object> mapRet)
	{
		SendResultToUnity("Pay", mapRet);
	}
	
	/* 
     * 参    数：mapRet = new HashMap<String, Object>();
     *         mapRet.put("Success", false);
     *         mapRet.put("ErrorDesc", "Error desciption");
     * 返    回：void
     * 用    途：登陆完成后调用该函数进行数据回调，这样Unity层的负责登陆返回数据的委托就可以获得数据.
     * 注意事项：错误描述可以为null
     */
	public static void SendLoginResultToUnity(Map<String, Object> mapRet){
		SendResultToUnity("Login", mapRet);
	}
	

	/* 
     * 参    数：strReturnType  返回类型，如Pay表示支付信息返回 Login表示登录返回
     * 			 mapRet = new HashMap<String, Object>();传递返回情况;
     *         mapRet.put("Success", false);
     *         mapRet.put("ErrorDesc", "Error desciption");
     * 返    回：void
     * 用    途：SDK情况反馈到Unity;
     * 注意事项：错误描述可以为null
     */
	public static void SendResultToUnity(String strReturnType, Map<String, Object> mapRet)
	{
		// Goes to whichever receiver and method Unity last set through
		// _FromUnity_SetMessageReceiver; the defaults are JavaSDKBridge and InfoFromSDK.
		SendResultToUnity(UnityPlayerNativeActivity.s_UnitySendObjectName, UnityPlayerNativeActivity.s_UnitySendObjectMethodName, strReturnType, mapRet);
	}

	/*
     * 用    途：同上，发送到指定的接收对象和方法，如中国移动的支付结果发送到
     *         _FromUnity_SetMessageReceiverForChinaMobile 设置的接收者.
     */
	public static void SendResultToUnity(String strObjectName, String strMethodName, String strReturnType, Map<String, Object> mapRet)
	{
		// Writes into the caller's map and replaces any existing ReturnType. For example, Success
		// false with ErrorDesc NoPayType is sent as JSON that also holds ReturnType Pay.
		mapRet.put("ReturnType", strReturnType);
		
		JSONObject jo = new JSONObject(mapRet); 
		UnityPlayer.UnitySendMessage(strObjectName, strMethodName, jo.toString());
	}
}
