package com.garmetra.sdk;

public abstract class BaseSDK
{
	public static String s_TagName = "GarmeTraSDK";
	public static BaseSDK s_CurSDK = null;
	
	/**
	 * Publishes this instance as s_CurSDK before onCreate runs; a later Create on another instance
	 * replaces it.
	 */
	public void Create()
	{
		s_CurSDK = this;
		onCreate();
	}
	
	protected abstract void onCreate();
	
	public abstract void Login(String strLoginParams);
	public abstract void Pay(String strParams);
}
