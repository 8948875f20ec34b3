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
}
