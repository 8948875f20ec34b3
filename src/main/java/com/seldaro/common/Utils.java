package com.seldaro.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.GlobalConfig;

import java.io.File;

public class Utils {
	private static final String TAG = "yxgl";
	private static int sScreenWidth;
	private static int sScreenHeight;

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** A message for the developers: logged, and shown as a toast in a dev build. */
	public static void toastDebugMsg(String msg) {
		debug(msg);
		if (GlobalConfig.isDev())
			Toast.makeText(AppEngine.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showSoftKeyBoard(View view) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyBoard(View view) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Shows the soft keyboard for the view after delay ms, once the view is on the screen. */
	public static void showSoftKeyBoardWithHandler(final View view, int delay) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				showSoftKeyBoard(view);
			}
		}, delay);
	}

	/** A toast of the app's at the gravity and offset given. */
	public static void showGlobleToast(String msg, int gravity, int xOffset, int yOffset, int duration) {
		Toast toast = Toast.makeText(AppEngine.getInstance().getContext(), msg, duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	/** The package name if that app is installed, else "". */
	public static String getPackageNameMatchered(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).packageName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A mainland mobile number: 11 digits, starting 13 to 19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** A QQ number: 5 to 15 digits, not starting 0. */
	public static boolean isQQ(String qq) {
		return qq != null && qq.matches("[1-9]\\d{4,14}");
	}

	/** True if the text holds a Chinese character. */
	public static boolean hasChineseCharacter(String text) {
		return text.matches("(?s).*[\\u4e00-\\u9fa5].*");
	}

	/** A message about the view's input, shown as a plain toast. */
	public static void showToast(View view, int offset, int textId, int duration, int width) {
		Toast.makeText(view.getContext(), textId, duration).show();
	}

	public static void setScreenSize(int width, int height) {
		sScreenWidth = width;
		sScreenHeight = height;
	}

	public static int getScreenWidth() {
		return sScreenWidth;
	}

	/** The package of an installed app whose name is the game's, or null. */
	public static String getPackageNameMatcheredByGameName(Context context, String gameName) {
		android.content.pm.PackageManager pm = context.getPackageManager();
		for (android.content.pm.ApplicationInfo app : pm.getInstalledApplications(0)) {
			if (app.loadLabel(pm).toString().equals(gameName))
				return app.packageName;
		}
		return null;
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

	/** What a web page learns about the app: the game's id and the user's name, as JSON. */
	public static String getBaseInfo() {
		JsonObject json = new JsonObject();
		json.addProperty("gameid", AppEngine.getInstance().getAppConfig().getGameID());
		json.addProperty("username", AppEngine.getInstance().getSettings().getUserName());
		return json.toString();
	}

	/**
	 * Disables the view for a second, so that a second tap right after the first does nothing.
	 */
	public static void avoidDuplicateSubmit(final View view) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 1000);
	}
}
