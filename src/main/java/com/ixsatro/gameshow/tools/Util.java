package com.ixsatro.gameshow.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports a click to the analytics service.
 */
public class Util {

    public static void mobclickAgent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
