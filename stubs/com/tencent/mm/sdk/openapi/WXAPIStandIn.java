package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat client, which can't be had here. It keeps the registered app id and each
 * request it is handed, in order. Its client API level is 0 (no client) unless a test sets it.
 */
public class WXAPIStandIn implements IWXAPI {
	public String appId;
	public int wxAppSupportAPI;
	public final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		return wxAppSupportAPI;
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		return sent.add(req);
	}
}
