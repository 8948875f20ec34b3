package com.xiaomi.mipush.sdk;

import java.util.List;

/** Stand-in for the Xiaomi push SDK's command result (not served). */
public class MiPushCommandMessage {
	private final String mCommand, mReason;
	private final List<String> mArguments;
	private final long mResultCode;

	MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason) {
		mCommand = command;
		mArguments = arguments;
		mResultCode = resultCode;
		mReason = reason;
	}

	public String getCommand() {
		return mCommand;
	}

	public List<String> getCommandArguments() {
		return mArguments;
	}

	public long getResultCode() {
		return mResultCode;
	}

	public String getReason() {
		return mReason;
	}
}
