// Stands in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport), which Maven serves
// only as an AAR that lands on no class path. Nothing is reported anywhere: the call is logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	private static final String TAG = "CrashReport";

	/** Records that crash reporting was asked for, under appId; debug asks for verbose logs. */
	public static void initCrashReport(Context context, String appId, boolean debug) {
		Log.i(TAG, "crash reporting stand-in for app " + appId + (debug ? " (debug)" : ""));
	}
}
