package com.seldaro.common;

public class YSXUtils {
	/**
	 * The key the recorder app is started with: the logged-in user's session, so it records as
	 * that user; "" when no one is logged in.
	 */
	public static String getYSXRecordKey() {
		String sid = com.seldaro.yxgl.engine.AppEngine.getInstance().getSettings().getUserSessionId();
		return sid == null ? "" : sid;
	}

	/**
	 * The number the text holds, or 0 when it holds none.
	 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A duration in seconds, given as text, as "m:ss" (or "h:mm:ss"); "0:00" for no number. */
	public static String formatDurtion(String seconds) {
		int s = toInt(seconds);
		if (s >= 3600)
			return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		return String.format("%d:%02d", s / 60, s % 60);
	}


	/** Shows the text as a toast for the duration. */
	public static void showToast(android.content.Context context, String text, int duration) {
		android.widget.Toast.makeText(context, text, duration).show();
	}

	/** Shows the string resource as a toast for the duration. */
	public static void showToast(android.content.Context context, int resId, int duration) {
		android.widget.Toast.makeText(context, resId, duration).show();
	}
}
