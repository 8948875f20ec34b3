package com.ixsatro.gameshow.tools;

import android.view.View;

/**
 * View helpers of the live part.
 */
public class UiUtil {

    /** The whole number the view keeps under the tag key, or -1 when it keeps none. */
    public static int getViewTagIntegerValue(View view, int key) {
        Object tag = view.getTag(key);
        return tag instanceof Integer ? (Integer) tag : -1;
    }

    /** What the view keeps under the tag key, or null. */
    public static Object getViewTagValue(View view, int key) {
        return view.getTag(key);
    }

    public static void setViewTagValue(View view, int key, Object value) {
        view.setTag(key, value);
    }
}
