package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Stand-in for the WeChat SDK's factory: it hands out a WXAPIStandIn. */
public class WXAPIFactory {
	/**
	 * Ignores all three arguments, unlike the SDK's factory, which uses the context and app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPIStandIn();
	}
}
