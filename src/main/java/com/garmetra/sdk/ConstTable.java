/*
 * Shared string keys for the JSON that pay and login calls receive, and values those keys take,
 * such as the SMS or SDK pay types and the return types reported back.
 */
package com.garmetra.sdk;

public class ConstTable
{
	public static final String c_In_Pay_IsRepeated = "IsRepeated";
	public static final String c_In_Pay_ProductCode = "ProductCode";
	public static final String c_In_Pay_Count = "Count";
	public static final String c_In_Pay_OrderID = "OrderID";
	public static final String c_In_Pay_PayType = "PayType";
	public static final String c_In_Pay_PayType_SMS = "SMS";
	public static final String c_In_Pay_PayType_SDK = "SDK";

	public static final String c_Return_ReturnType = "ReturnType";
	public static final String c_Return_ReturnType_Pay = "Pay";
	public static final String c_Return_ReturnType_Login = "Login";
	public static final String c_Return_ReturnType_SimCard = "SimCard";
}
