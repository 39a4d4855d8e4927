package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (an outside service, not rebuilt here). Only the static
 * members the app calls; they send nothing and at most log one line.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void onEvent(Context context, String event) {
		Log.v(TAG, "onEvent " + event);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

}
