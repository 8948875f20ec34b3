package com.ixsatro.gameshow.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

/**
 * Reports a click to the analytics service; decodes the API's URL-encoded texts.
 */
public class Util {

    public static void mobclickAgent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /** The text with its URL encoding undone (nicks may come encoded), or as it is when it has none. */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
