package com.ZaldaTo.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values the live part keeps in the app's default preferences.
 */
public class PreferencesUtils {

    /** The stored text, or null when none is stored. */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /** The stored number, or -1 when none is stored. */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    /** The stored long, or -1 when none is stored. */
    public static long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
