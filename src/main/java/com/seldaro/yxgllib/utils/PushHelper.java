/*
 * Wraps Xiaomi push registration, alias and topic calls. Incoming push JSON is turned into either
 * a direct launch of the plugin package's MainActivity or a status-bar notification, both carrying
 * the action, action value and z value as intent extras. setAction stores such a triple in static
 * fields, and pushAction later consumes it by opening a web page or an article detail screen. The
 * stored triple is cleared only after a screen has been started, so an action that fails its
 * checks stays pending.
 */
package com.seldaro.yxgllib.utils;

import CSProtocol.CSProto;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.fragment.ArticleDetailFragment;
import com.seldaro.yxgllib.ui.fragment.MyWebView;
import com.xiaomi.mipush.sdk.Constants;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

	public static final String TAG="xiaomi";
	//小米push
	public static void initPush(Context context) {

		// 判断主进程
		boolean needinit = false;
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		// 获取运行的进程
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();

		// Registration runs only if some running process has this pid and a name equal to the
		// package name, so other processes of the app skip it.
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				needinit = true;
			}
		}

		// 初始化PUSH
		if (needinit) {
			// Selects the official push environment before registering with the app id and key
			// from the app config.
			Constants.useOfficial();
			MiPushClient.registerPush(context.getApplicationContext(),
					AppEngine.getInstance().getAppConfig().getPushAppId(),
					AppEngine.getInstance().getAppConfig().getPushAppKey());
		}
	}

	public static void setAlias(Context context, String alias) {
		// A NullPointerException from the call is swallowed and the failure is silent; the unset,
		// subscribe and unsubscribe helpers below do the same.
		try {
			 Utils.debug(TAG,"开始注册" + alias + "为别名");
			 MiPushClient.setAlias(context, alias, null);
		}catch (NullPointerException e){
			
		}
	}
	
	public static void unsetAlias(Context context, String alias){
		try {
			Utils.debug(TAG, "解除注册"+alias+"别名");
			MiPushClient.unsetAlias(context, alias, null);
		}catch (NullPointerException e){
			
		}
	}
	
	public static void subscribe(Context context, int topic){
		try {
			Utils.debug(TAG, "开始注册"+topic+"为订阅号");
			// The numeric topic is sent as its decimal string, so 12 becomes "12".
			MiPushClient.subscribe(context, topic+"", null);
		}catch (NullPointerException e){
			
		}
	}
	
	public static void unsubscribe(Context context, int topic){
		try {
			Utils.debug(TAG, "解除注册"+topic+"订阅号");
			MiPushClient.unsubscribe(context, topic+"", null);
		}catch (NullPointerException e){
			
		}
	}

	// push消息处理：已展示的直接打开主界面，否则发通知
	public static void receivePush(Context context, String message,
			boolean is_notify) {
		// Empty or null content is ignored; otherwise the content must parse as a JSON object, and
		// on any JSONException the stack trace is printed and the push is dropped.
		if (TextUtils.isEmpty(message)) {
			return;
		}

		Utils.debug(TAG, "接收到推送，内容："+ message);
		try {
			String description = "";
			String custom_content = "";
			JSONObject message_json = new JSONObject(message);
			// isNull is true for a missing key as well as a JSON null, so either case keeps the
			// empty default.
			if (!message_json.isNull("description")) {
				description = message_json.optString("description");
			}
			if (!message_json.isNull("custom_content")) {
				custom_content = message_json.optString("custom_content");
			}

			String custom_title = "";//通知栏
			if (!message_json.isNull("title")) {
				custom_title = message_json.optString("title");
			} else {
				// Without a title, the app's home_title string is used as the notification title.
				custom_title = context.getResources().getString(
						R.string.home_title);
			}
			
			if (!TextUtils.isEmpty(custom_content)) {
				// custom_content is itself a JSON string and is parsed a second time; only when it
				// contains "act" is anything launched or shown.
				JSONObject custom_content_json = new JSONObject(custom_content);
				if (!custom_content_json.isNull("act")) {
					String action = custom_content_json.optString("act");
					String action_value = "";
					String action_value_z = "";
					if (!custom_content_json.isNull("actval")) {
						action_value = custom_content_json.optString("actval");
					}
					if (!custom_content_json.isNull("z")) {
						action_value_z = custom_content_json.optString("z");
					}
					// With is_notify true, the main activity is started immediately; otherwise a
					// notification carrying the same three extras is posted.
					if(is_notify){
						// 启动带推送的消息
	                    Intent intent2 = new Intent();
	                    // The target is the plugin package name followed by ".ui.MainActivity";
	                    // NEW_TASK allows startActivity from the context the receiver passes in.
	                    intent2.setComponent(new ComponentName(AppEngine.getInstance().getAppConfig().getPackageNameForPlugin(), AppEngine.getInstance().getAppConfig().getPackageNameForPlugin()+".ui.MainActivity"));
	                    intent2.setAction(Intent.ACTION_VIEW);
	                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	                    intent2.putExtra("action", action);
	                    intent2.putExtra("action_value", action_value);
	                    intent2.putExtra("action_value_z", action_value_z);
	                    PendingIntent.getActivity(context, 0, intent2, 0);
	                    context.startActivity(intent2);
					}else{
						NotificationManager notificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						int notification_icon = R.drawable.wanba;
						try {
							// Prefers a drawable named icon in the plugin package; a zero id or
							// any exception keeps the wanba drawable.
							int icon_res = context.getResources().getIdentifier("icon", "drawable", AppEngine.getInstance().getAppConfig().getPackageNameForPlugin());
							if(icon_res > 0){
								notification_icon = icon_res;
							}
						} catch (Exception e) {
						}
						Notification notification = new Notification(
								notification_icon, custom_title,
								System.currentTimeMillis());
						Intent notificationIntent = new Intent();
	                    notificationIntent.setComponent(new ComponentName(AppEngine.getInstance().getAppConfig().getPackageNameForPlugin(), AppEngine.getInstance().getAppConfig().getPackageNameForPlugin()+".ui.MainActivity"));
	                    notificationIntent.setAction(Intent.ACTION_VIEW);
	                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    notificationIntent.putExtra("action", action);
	                    notificationIntent.putExtra("action_value", action_value);
	                    notificationIntent.putExtra("action_value_z", action_value_z);
						// FLAG_ONE_SHOT makes the pending intent usable only once.
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 0, notificationIntent,
								PendingIntent.FLAG_ONE_SHOT);
						notification.setLatestEventInfo(context, custom_title,
								description, pendingIntent);
						notification.defaults = Notification.DEFAULT_SOUND;
						// Pattern in milliseconds: no delay, vibrate 100, pause 200, vibrate 300.
						notification.vibrate = new long[] { 0, 100, 200, 300 };
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						// A fixed id of 1 means each new push notification replaces the previous
						// one.
						notificationManager.notify(1, notification);
						
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private static String mAction;
	private static String mActionValue;
	private static String mActionValueZ;

	public static void setAction(String action, String action_value,
			String action_value_z) {
		mAction = action;
		mActionValue = action_value;
		mActionValueZ = action_value_z;
	}

	public static void pushAction(BaseActivity activity){
		// Nothing happens unless an action is stored, and an action equal to neither push type
		// number stays stored unchanged.
		if (!TextUtils.isEmpty(mAction)) {
			// 打开网页
			if (mAction.equals(Integer
					.toString(CSProto.ePushType.E_PushType_Null.getNumber()))) {
				if (!TextUtils.isEmpty(mActionValue)) {
					// The URL is trimmed. It must then start with "http" in any case,
					// which also admits https.
					String url = mActionValue;
					url = url.trim();
					if (url.toLowerCase().indexOf("http") == 0) {

						Bundle data = new Bundle();
						data.putString("url", url);
						activity.startFragment(new MyWebView(),
								data);
						// The triple is cleared only once the web page has been started.
						mAction = null;
						mActionValue = null;
						mActionValueZ = null;
					}
				}
			} else if (mAction.equals(Integer
					.toString(CSProto.ePushType.E_PushType_ArticleDetail.getNumber()))) {
				if (!TextUtils.isEmpty(mActionValue)
						&& mActionValue.matches("[0-9]+")) {
					int article_id = Integer.parseInt(mActionValue);
					if (article_id > 0) {
						Bundle data = new Bundle();
						data.putInt("ArticleId", article_id);
						activity
								.startFragment(new ArticleDetailFragment(), data);
						mAction = null;
						mActionValue = null;
						mActionValueZ = null;
					}
				}
			}
		}
	}
}
