package com.xiaomi.mipush.sdk;

/** Stand-in for the Xiaomi push SDK's message (not served): what a push delivers. */
public class MiPushMessage {
	private final String mContent, mTopic, mAlias;
	private final boolean mNotified;

	MiPushMessage(String content, String topic, String alias, boolean notified) {
		mContent = content;
		mTopic = topic;
		mAlias = alias;
		mNotified = notified;
	}

	public String getContent() {
		return mContent;
	}

	public String getTopic() {
		return mTopic;
	}

	public String getAlias() {
		return mAlias;
	}

	/** Whether the push service has already shown it in the notification bar. */
	public boolean isNotified() {
		return mNotified;
	}
}
