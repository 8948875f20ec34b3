package com.ixsatro.gameshow.tools;

import android.content.Context;

/**
 * String helpers of the live part.
 */
public class StringUtils {

    /** Returns the text without surrounding white space, or "" for null. */
    public static String checkStr(String str) {
        return str == null ? "" : str.trim();
    }

    /** The number the text holds, or 0 when it holds none. */
    public static double toDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The whole number the text holds, or 0 when it holds none. */
    public static int toInt(String str) {
        return (int) toDouble(str);
    }

    public static Long toLong(String str) {
        return (long) toDouble(str);
    }

    /** A count for display: as it is below ten thousand, else in 万 with one decimal ("1.2万"). */
    public static String getShortString(Context context, double value) {
        if (Math.abs(value) < 10000)
            return String.valueOf((long) value);
        return String.format("%.1f万", value / 10000);
    }

    /** The text's size as a chat line counts it: one per ASCII character, two for any other. */
    public static int calcTextSize(String str) {
        int size = 0;
        for (int i = 0; i < str.length(); i++)
            size += str.charAt(i) < 128 ? 1 : 2;
        return size;
    }

    /** A duration in seconds as the video tiles show it: "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDurtion(int seconds) {
        if (seconds >= 3600)
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
