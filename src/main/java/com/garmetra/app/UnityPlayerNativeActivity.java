/*
 * Hosts the Unity player inside a native activity, passes lifecycle and input events to it, and
 * offers _FromUnity_ methods that Unity C# calls for login, payment, SIM type and sharing. State
 * is shared through statics: this activity, the receiver names that Utils reads when sending JSON
 * results back, and the two SDK slots. GameApplication.onCreate fills the SMS slot before this
 * onCreate runs, which then creates the account SDK and hands both SDKs this activity.
 */
package com.garmetra.app;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.garmetra.sdk.BaseSDK;
import com.garmetra.sdk.mi.MiSDK;
import com.garmetra.share.OneKeyShare;
import com.garmetra.sms.BaseSMSSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivity extends NativeActivity {
	
	//应用使用哪个sdk
	public static SDKType s_SDKType = SDKType.MiSDK;
	//sdk种类
	public static enum SDKType{
		MiSDK,
		SDK_Max,
	}
	
	public static enum SMSSDKType{
		Unicom,
		Telecom,
		Mobile,
		Unknown,
	}
	
	//应用的Activity
	public static Activity s_SingletonActivity = null;
	
	//信息回调GameObject名称
	public static String s_UnitySendObjectName = "JavaSDKBridge";
	//信息回调方法名称
	public static String s_UnitySendObjectMethodName = "InfoFromSDK";
	
	/**
	 * Receiver used for China Mobile results; by default it is the same object and method as the
	 * general receiver.
	 */
	public static String s_UnitySendObjectNameForMobile = "JavaSDKBridge";
	public static String s_UnitySendObjectMethodNameForMobile = "InfoFromSDK";
	
	protected UnityPlayer mUnityPlayer;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before any content is added to the window, so it comes ahead of super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Setup activity layout
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The hide_status_bar setting defaults to true, so the window goes fullscreen unless that
		// setting is false.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus() ;
		
		
		s_SingletonActivity = this;
		//根据游戏使用的SDK来选择初始化哪个SDK
		if (s_SDKType == SDKType.MiSDK){
			// Only MiSDK is handled; for any other type s_CurSDK keeps its previous value, which
			// may be null.
			BaseSDK.s_CurSDK = new MiSDK();
		}
		if (BaseSDK.s_CurSDK != null)
			BaseSDK.s_CurSDK.Create();

		// Null when GameApplication found no supported carrier, in which case the activity-level
		// carrier setup is skipped.
		if (BaseSMSSDK.s_CurrentSDK != null)
			BaseSMSSDK.s_CurrentSDK.CreateInActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		
		super.onDestroy();
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		
		//登录状态下不暂停Unity
		if (!MiSDK.isLogin){
			mUnityPlayer.pause();
		}
		
	}

	@Override protected void onResume()
	{
		super.onResume();
		
		if (!MiSDK.isLogin){
			mUnityPlayer.resume();
		}
		
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE goes straight to Unity; other key events take the normal path into
		// onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The result of Unity's injectEvent tells Android whether the event was handled.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	
	//:----------------------------------------------------------暴露给Unity C#的接口-----------------------------------------------
	
	public void _FromUnity_GetSimCardType(String json){
		// Stays Unknown without an SMS SDK, so Unity then receives
		// {"SimCardType":"Unknown","ReturnType":"SimCard"} at the general receiver.
		BaseSMSSDK.MobileType mt = BaseSMSSDK.MobileType.Unknown;
		
		if (BaseSMSSDK.s_CurrentSDK != null)
			mt = BaseSMSSDK.s_CurrentSDK.GetMobileTypeOfSDK();
		String strMT = mt.toString();
		
		Map<String, Object> mapRet = new HashMap<String, Object>();
		mapRet.put("SimCardType", strMT);
		Utils.SendResultToUnity("SimCard", mapRet);
	}

	public void _FromUnity_SetMessageReceiver(String strreceivername, String strmethodname){
		// Every two-argument Utils.SendResultToUnity call, including pay and login results, goes
		// to this object and method.
		s_UnitySendObjectName = strreceivername;
		s_UnitySendObjectMethodName = strmethodname;
	}
	
	public void _FromUnity_SetMessageReceiverForChinaMobile(String strreceivername, String strmethodname){
		s_UnitySendObjectNameForMobile = strreceivername;
		s_UnitySendObjectMethodNameForMobile = strmethodname;
	}
	
	//登录
	public void _FromUnity_Login(String json){
		// Does nothing when no account SDK exists, so Unity gets no login reply from here.
		if (BaseSDK.s_CurSDK != null)
			BaseSDK.s_CurSDK.Login(json);
	}
	
	//支付
	public void _FromUnity_Pay(String json){
		// The empty default means missing or malformed PayType JSON falls through to the NoPayType
		// reply instead of failing.
		String strPayType = "";
		try {
            JSONObject jsobj = new JSONObject(json);
			strPayType = jsobj.getString("PayType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		boolean bCatched = false;
		// For example, {"PayType":"SMS"} on a device with no supported carrier finds s_CurrentSDK
		// null and is answered as NoPayType.
		if (strPayType.equals("SDK")){
			if (BaseSDK.s_CurSDK != null){
				BaseSDK.s_CurSDK.Pay(json);
				bCatched = true;
			}
		}
		else if (strPayType.equals("SMS")){
			if (BaseSMSSDK.s_CurrentSDK != null){
				BaseSMSSDK.s_CurrentSDK.Pay(json);
				bCatched = true;
			}
		}
		
		if (!bCatched){
			// Sent as a Pay result, so Unity gets Success false, ErrorDesc NoPayType and
			// ReturnType Pay.
			Map<String, Object> mapRet = new HashMap<String, Object>();
			mapRet.put("Success", false);
        	mapRet.put("ErrorDesc", "NoPayType");
			Utils.SendPayResultToUnity(mapRet);
		}
	}
	
	//一键分享
	public void _FromUnity_OneKeyShare(String json){
		// The JSON string is handed over unparsed.
		OneKeyShare.Share(json);
	}
}
