// Stand-in for Xiaomi's game center SDK: what one purchase asks for.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
	private String mCpOrderId;
	private String mProductCode;
	private int mCount;

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}

	public void setProductCode(String productCode) {
		mProductCode = productCode;
	}

	public void setCount(int count) {
		mCount = count;
	}

	@Override
	public String toString() {
		return "productCode=" + mProductCode + " cpOrderId=" + mCpOrderId + " count=" + mCount;
	}
}
