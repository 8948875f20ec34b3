package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for Umeng analytics' MobclickAgent. The served SDK (com.umeng.sdk:analytics 7.5.3
 * with common 1.5.3) cannot run under Robolectric: its classes fail the JVM's bytecode verifier
 * (VerifyError, no stack map frames). Analytics only reports usage to Umeng's servers, so these
 * calls report nothing. Only the members the app calls.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventValue(Context context, String eventId, java.util.Map<String, String> map, int value) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
