package com.umeng.update;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's update SDK, which no registry serves: there is no update service to ask here. */
public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update found for " + context.getPackageName());
	}
}
