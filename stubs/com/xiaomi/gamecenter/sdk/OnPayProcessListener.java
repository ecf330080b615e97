// Stand-in for Xiaomi's game center SDK: the pay result callback.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
