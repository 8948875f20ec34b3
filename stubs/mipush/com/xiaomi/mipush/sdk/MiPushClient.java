package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Plain stand-in for the Xiaomi push SDK's client (not served). The push service is a host that
 * is not rebuilt: registering, aliases and topics reach no service, so no command result comes
 * back. Only the members the app calls.
 */
public class MiPushClient {
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void setAlias(Context context, String alias, String category) {
	}

	public static void unsetAlias(Context context, String alias, String category) {
	}

	public static void subscribe(Context context, String topic, String category) {
	}

	public static void unsubscribe(Context context, String topic, String category) {
	}
}
