package com.ixsatro.gameshow.tools;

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
}
