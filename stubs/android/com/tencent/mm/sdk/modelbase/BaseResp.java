/* Stand-in for the WeChat SDK (sign-in and share): WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static final int ERR_OK = 0;

	public int errCode;
}
