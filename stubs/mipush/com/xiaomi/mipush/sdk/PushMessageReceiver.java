package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's receiver (not served). The push service (a host that is not
 * rebuilt) delivers to the app's declared receiver by a broadcast of the action RECEIVE_MESSAGE:
 * a command's result carries "command", "arguments", "result_code" and "reason"; a message
 * carries "content", "topic", "alias" and "notified". This turns it into the callbacks.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("command"))
			onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
					intent.getStringArrayListExtra("arguments"), intent.getLongExtra("result_code", 0),
					intent.getStringExtra("reason")));
		else
			onReceiveMessage(context, new MiPushMessage(intent.getStringExtra("content"),
					intent.getStringExtra("topic"), intent.getStringExtra("alias"),
					intent.getBooleanExtra("notified", false)));
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
