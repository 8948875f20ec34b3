package com.ixsatro.gameshow.tools;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags and switches the live part keeps in the app's default preferences.
 */
public class GPreferencesUtils {
    private static final String FIRST_SHOW_FLOAT_LAYER = "first_show_float_layer";
    /** The game download DownloadUtils last started (its id), which a video page forgets when it opens. */
    static final String DOWNLOAD_INFO = "download_info";

    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    /** Whether the room manager's guide layer has been shown once already. */
    public static boolean isFirstShowFloatLayer(Context context) {
        return getBoolean(context, FIRST_SHOW_FLOAT_LAYER);
    }

    public static void setFirstShowFloatLayer(Context context, boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FIRST_SHOW_FLOAT_LAYER, shown).apply();
    }

    public static void removeDownloadInfo(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(DOWNLOAD_INFO).apply();
    }
}
