package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's API, whose served package is another one; see WXAPIStandIn. */
public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
