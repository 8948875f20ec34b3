package com.ixsatro.gameshow.tools;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The live part's device helpers: those of com.ZaldaTo.common.utils.AndroidUtils, the device id,
 * opening the soft keyboard and a time in seconds for display.
 */
public class AndroidUtils extends com.ZaldaTo.common.utils.AndroidUtils {

    /** The device's Android id, which the live API takes as the viewer's card. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Seconds as a player shows them: "m:ss". */
    public static String secToString(float sec) {
        return StringUtils.formatDurtion((int) sec);
    }
}
