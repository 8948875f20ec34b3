package com.ixsatro.gameshow.tools;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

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

    /** The text with full-width characters turned half-width (the ideographic space a plain one). */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288)
                c[i] = ' ';
            else if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /** Whether the text is a whole number written in digits only. */
    public static boolean isNummber(String str) {
        return str.matches("\\d+");
    }

    /** The API's time (seconds since 1970) as a date and time: "2016-05-01 20:30". */
    public static String getDateString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
    }

    /** A reprint's text: the original's title with "@" and its author's nick before it. */
    public static String getAtAndNickByContent(String title, String nick) {
        return "@" + nick + ":" + (TextUtils.isEmpty(title) ? "" : title);
    }

    /** What the reprinter wrote, or "转发" when nothing. */
    public static String getReprintComment(Context context, String content) {
        return TextUtils.isEmpty(content) ? "转发" : content;
    }

    /** A user's signature, or a default one when the user wrote none. */
    public static String getUserSignature(Context context, String sign) {
        return TextUtils.isEmpty(sign) ? "这家伙很懒，什么也没留下" : sign;
    }
}
