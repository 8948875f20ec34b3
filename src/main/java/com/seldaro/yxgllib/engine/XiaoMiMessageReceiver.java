/*
 * Receives Xiaomi push callbacks. Message content goes to PushHelper.receivePush together with the
 * message's notified flag. Command results update the fields holding the registration id, alias,
 * topic and accepted time window, plus the last result code and reason. These private fields are
 * written only here and keep the most recent value of each.
 */
package com.seldaro.yxgllib.engine;

import android.content.Context;
import android.text.TextUtils;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.utils.PushHelper;
import com.seldaro.yxgllib.utils.WLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

	private static final String TAG = "xiaomi";

	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	private String mMessage;
	private String mCommand;

	private String mReason;
	/**
	 * Stays -1 until the first command result arrives.
	 */
	private long mResultCode = -1;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		mMessage = message.getContent();
		// A topic takes precedence; the alias is recorded only when the message carries no topic.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		WLog.d("pushdbg", "push recive message:" + mMessage);
		PushHelper.receivePush(context, mMessage, message.isNotified());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		if (arguments != null) {
			// A command is matched only with its expected argument count: one for most, two for
			// accept-time, whose arguments are the start and end time. Any other command or count
			// changes none of these fields.
			if ("register".equals(command)
					&& arguments.size() == 1) {
				Utils.debug(TAG, "注册推送服务成功");
				mRegId = arguments.get(0);
			} else if ("set-alias".equals(command)
					&& arguments.size() == 1) {
				Utils.debug(TAG, "设置别名成功");
				mAlias = arguments.get(0);
			} else if ("unset-alias".equals(command)
					&& arguments.size() == 1) {
				Utils.debug(TAG, "取消别名成功");
				mAlias = arguments.get(0);
			} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)
					&& arguments.size() == 1) {
				Utils.debug(TAG, "设置订阅成功");
				mTopic = arguments.get(0);
			} else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)
					&& arguments.size() == 1) {
				Utils.debug(TAG, "取消订阅成功");
				mTopic = arguments.get(0);
			} else if ("accept-time".equals(command)
					&& arguments.size() == 2) {
				Utils.debug(TAG, "设置接收服务推送的时段成功");
				mStartTime = arguments.get(0);
				mEndTime = arguments.get(1);
			}
		}
		// Result code and reason are recorded for every command, including unmatched ones and
		// results without arguments.
		mResultCode = message.getResultCode();
		mReason = message.getReason();
	}

}
