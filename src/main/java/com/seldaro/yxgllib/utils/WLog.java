/*
 * Thin wrappers over android.util.Log; the one-argument d always logs under the tag WLog.
 */
package com.seldaro.yxgllib.utils;

import android.util.Log;

public class WLog {
	public static void d(String msg) {
		Log.d("WLog", msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
