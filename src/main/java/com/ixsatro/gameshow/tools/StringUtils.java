package com.ixsatro.gameshow.tools;

/**
 * String helpers of the live part.
 */
public class StringUtils {

    /** Returns the text without surrounding white space, or "" for null. */
    public static String checkStr(String str) {
        return str == null ? "" : str.trim();
    }
}
