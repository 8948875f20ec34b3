package com.umeng.message;

import android.content.Context;

/**
 * Plain stand-in for Umeng push's PushAgent. The served SDK (com.umeng.sdk:push 4.2.0) fails the
 * JVM's bytecode verifier under Robolectric (VerifyError) and needs Umeng's push servers; no push
 * reaches this app, so onAppStart registers nothing. Only the members the app calls.
 */
public class PushAgent {
    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PushAgent();
        return sInstance;
    }

    public void enable() {
    }

    public void onAppStart() {
    }
}
