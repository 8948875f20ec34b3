package com.seldaro.yxgllib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoManager {

	/**
	 * The user's network as the web pages are told it: the connected network's type
	 * (ConnectivityManager.TYPE_MOBILE 0, TYPE_WIFI 1, ...), or -1 without a connection.
	 */
	public static int getUserNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
