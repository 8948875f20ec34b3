package com.seldaro.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Utils {
	private static final String TAG = "yxgl";
	private static int sScreenWidth;
	private static int sScreenHeight;

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void setScreenSize(int width, int height) {
		sScreenWidth = width;
		sScreenHeight = height;
	}

	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The app's folder on the sdcard, ending in a separator.
	 */
	public static String getSDSaveDir() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "yxgl" + File.separator;
	}

	/** True when the device has a connected network. */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
