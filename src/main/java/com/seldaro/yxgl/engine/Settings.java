package com.seldaro.yxgl.engine;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the app keeps between starts: the logged-in user, the session, versions of what it has
 * fetched, and the server choice. Held in the app's shared preferences.
 */
public class Settings {
	private final SharedPreferences mPrefs;

	public Settings(Context context) {
		mPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private void put(String key, int value) {
		mPrefs.edit().putInt(key, value).apply();
	}

	private void put(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	public int getUserId() {
		return mPrefs.getInt("user_id", 0);
	}

	public void setUserId(int userId) {
		put("user_id", userId);
	}

	public int getYsxUserId() {
		return mPrefs.getInt("ysx_user_id", 0);
	}

	public void setYsxUserId(int ysxUserId) {
		put("ysx_user_id", ysxUserId);
	}

	public void setUserFlag(int flag) {
		put("user_flag", flag);
	}

	public String getUserName() {
		return mPrefs.getString("user_name", "");
	}

	public void setUserName(String name) {
		put("user_name", name);
	}

	public String getUserHeadUrl() {
		return mPrefs.getString("user_head_url", "");
	}

	public void setUserHeadUrl(String url) {
		put("user_head_url", url);
	}

	/** Null when no session is stored. */
	public String getUserSessionId() {
		return mPrefs.getString("session_id", null);
	}

	public void setUserSeesionId(String sessionId) {
		put("session_id", sessionId);
	}

	public long getUserSessionDeadLine() {
		return mPrefs.getLong("session_deadline", 0);
	}

	public void setUserSessionDeadLine(long deadline) {
		mPrefs.edit().putLong("session_deadline", deadline).apply();
	}

	/** The mobile of the logged-in account; null when none is stored. */
	public String getUserMobile() {
		return mPrefs.getString("user_mobile", null);
	}

	public void setUserMobile(String mobile) {
		put("user_mobile", mobile);
	}

	/** The unsent forum post (BBSAddView): its text, up to three pictures and its game. */
	public String getBbsAddContent() {
		return mPrefs.getString("bbs_add_content", null);
	}

	public String getBbsAddPic1() {
		return mPrefs.getString("bbs_add_pic1", null);
	}

	public String getBbsAddPic2() {
		return mPrefs.getString("bbs_add_pic2", null);
	}

	public String getBbsAddPic3() {
		return mPrefs.getString("bbs_add_pic3", null);
	}

	public int getBbsAddSelectedGameId() {
		return mPrefs.getInt("bbs_add_game_id", -1);
	}

	public void setBbsAddContent(String content) {
		put("bbs_add_content", content);
	}

	public void setBbsAddPic1(String pic) {
		put("bbs_add_pic1", pic);
	}

	public void setBbsAddPic2(String pic) {
		put("bbs_add_pic2", pic);
	}

	public void setBbsAddPic3(String pic) {
		put("bbs_add_pic3", pic);
	}

	public void setBbsAddSelectedGameId(int gameId) {
		put("bbs_add_game_id", gameId);
	}

	/** The experts (user ids) the question being written invites: up to three. */
	public List<String> getInviteZhuanJiaData() {
		String ids = mPrefs.getString("invite_zhuanjia", "");
		return ids.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
	}

	public void setInviteZhuanJiaData(List<String> userIds) {
		put("invite_zhuanjia", TextUtils.join(",", userIds));
	}

	/** The first-use tip of the ask form: true until the user has read it. */
	public boolean isFristUsePublishAsk() {
		return mPrefs.getBoolean("frist_use_publish_ask", true);
	}

	public void setFristUsePublishAsk(boolean first) {
		mPrefs.edit().putBoolean("frist_use_publish_ask", first).apply();
	}

	/** The del... methods drop the stored value; the caller passes the value it read. */
	public void delBbsAddContent(String content) {
		mPrefs.edit().remove("bbs_add_content").apply();
	}

	public void delBbsAddPic1(String pic) {
		mPrefs.edit().remove("bbs_add_pic1").apply();
	}

	public void delBbsAddPic2(String pic) {
		mPrefs.edit().remove("bbs_add_pic2").apply();
	}

	public void delBbsAddPic3(String pic) {
		mPrefs.edit().remove("bbs_add_pic3").apply();
	}

	public void delBbsAddSelectedGameId(int gameId) {
		mPrefs.edit().remove("bbs_add_game_id").apply();
	}

	public int getFollowedCount() {
		return mPrefs.getInt("followed_count", 0);
	}

	public void setFollowedCount(int count) {
		put("followed_count", count);
	}

	public void setAccountType(CSProto.eThirdType type) {
		put("account_type", type.getNumber());
	}

	public void delAccountType() {
		mPrefs.edit().remove("account_type").apply();
	}

	public void setExpireTime(long time) {
		mPrefs.edit().putLong("expire_time", time).apply();
	}

	public void setOpenId(String openId) {
		put("open_id", openId);
	}

	public void setAccessToken(String token) {
		put("access_token", token);
	}

	public void setQiniuAccessKey(String key) {
		put("qiniu_access_key", key);
	}

	public void setQiniuSecretKey(String key) {
		put("qiniu_secret_key", key);
	}

	public void setQiniuUploadToken(String token) {
		put("qiniu_upload_token", token);
	}

	/** 0 is the production server; 1 to 4 are RestClient's test servers. */
	public int getTestServerUrlType() {
		return mPrefs.getInt("test_server_url_type", 0);
	}

	public void setTestServerUrlType(int type) {
		put("test_server_url_type", type);
	}

	/** The data version of the stored app data; 0 on a first start. */
	public int getAppVersion() {
		return mPrefs.getInt("app_version", 0);
	}

	public void setAppVersion(int version) {
		put("app_version", version);
	}

	/** True until the first-run tip has been shown. */
	public boolean getIsFirstFlag() {
		return mPrefs.getBoolean("is_first", true);
	}

	public void setIsFirstFLag(boolean first) {
		mPrefs.edit().putBoolean("is_first", first).apply();
	}

	/** When the day's sign-in was done (ms); 0 before the first. */
	public long getCheckInTime() {
		return mPrefs.getLong("check_in_time", 0);
	}

	public void setCheckInTime(long time) {
		mPrefs.edit().putLong("check_in_time", time).apply();
	}

	/** When the user was last asked to sign in (ms). */
	public long getAlertCheckInTime() {
		return mPrefs.getLong("alert_check_in_time", 0);
	}

	public void setAlertCheckInTime(long time) {
		mPrefs.edit().putLong("alert_check_in_time", time).apply();
	}

	/** When the pop-up ad was last shown (ms). */
	public long getShowPopUpTime() {
		return mPrefs.getLong("show_popup_time", 0);
	}

	public void setShowPopUpTime(long time) {
		mPrefs.edit().putLong("show_popup_time", time).apply();
	}

	/** The version kept for the game database of that file name. */
	public int getDzbDbVersion(String dbName) {
		return mPrefs.getInt("dzb_db_version_" + dbName, 0);
	}

	public void setDzbDbVersion(String dbName, int version) {
		put("dzb_db_version_" + dbName, version);
	}

	public int getADVersion() {
		return mPrefs.getInt("ad_version", 0);
	}

	public void setADVersion(int version) {
		put("ad_version", version);
	}

	public int getDiscoveryVersionCode() {
		return mPrefs.getInt("discovery_version", 0);
	}

	public void setDiscoveryVerisonCode(int version) {
		put("discovery_version", version);
	}

	/** The installed page of a plugin, by plugin name and game id; null when not installed. */
	public String getPluginIndex(String key) {
		return mPrefs.getString("plugin_" + key, null);
	}

	public void setPluginIndex(String key, String path) {
		put("plugin_" + key, path);
	}

	/** The splash to show at the next start ("url|…|link"), or null. */
	public String getNextFlashPic(Context context) {
		return mPrefs.getString("next_flash", null);
	}

	public void setNextFlashPic(String flash) {
		put("next_flash", flash);
	}

	/** The first-use tips of the social tab's pages: true until the user has read each once. */
	public boolean isFristUseSelect() {
		return mPrefs.getBoolean("frist_use_select", true);
	}

	public void setFristUseSelect(boolean first) {
		mPrefs.edit().putBoolean("frist_use_select", first).apply();
	}

	public boolean isFristUseOrginal() {
		return mPrefs.getBoolean("frist_use_orginal", true);
	}

	public void setFristUseOrginal(boolean first) {
		mPrefs.edit().putBoolean("frist_use_orginal", first).apply();
	}

	public boolean isFristUsePublicNumberList() {
		return mPrefs.getBoolean("frist_use_public_number_list", true);
	}

	public void setFristUsePublicNumberList(boolean first) {
		mPrefs.edit().putBoolean("frist_use_public_number_list", first).apply();
	}

	/** The first-use tips of collecting and of the friends' circle. */
	public boolean isFristUseCollect() {
		return mPrefs.getBoolean("frist_use_collect", true);
	}

	public void setFristUseCollect(boolean first) {
		mPrefs.edit().putBoolean("frist_use_collect", first).apply();
	}

	public boolean isFristUseFriendsCircle() {
		return mPrefs.getBoolean("frist_use_friends_circle", true);
	}

	public void setFristUseFriendsCircle(boolean first) {
		mPrefs.edit().putBoolean("frist_use_friends_circle", first).apply();
	}

	/** When the home page's publish tip was last shown (ms). */
	public long getPublishShowTime() {
		return mPrefs.getLong("publish_show_time", 0);
	}

	public void setPublishShowTime(long time) {
		mPrefs.edit().putLong("publish_show_time", time).apply();
	}
}
