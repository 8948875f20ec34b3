/*
 * Stores a game's extra info in the special_ara_extrainfo table and keeps that table to a bounded
 * size. addGameExtaInfo copies the group and plugin lists and serialises them as one
 * GameGetExtraInfoSC message. It inserts a row holding that message with the game id and version
 * number, then calls trimFamilies, which keeps the MAX_ITEMS rows with the highest mid and deletes
 * the rest.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

public class GameExtraInfoManager {
	public static GameExtraInfoManager mInstance = null;
	/**
	 * Upper bound on the rows that trimFamilies keeps.
	 */
	private final static int MAX_ITEMS = 200;
	public static GameExtraInfoManager getInstance() {
		if (mInstance == null) {
			mInstance = new GameExtraInfoManager();
		}
		
		return mInstance;
	}
	//添加数据
	public void addGameExtaInfo(int gameid, int versionnum, List<CSProto.GroupItem> groupItems, List<CSProto.PluginInfo> plginInfos) {
		GameExtraInfo gameExtraInfo = new GameExtraInfo();
		// Null lists throw NullPointerException here, before the database is touched.
		gameExtraInfo.addAllGroupItems(groupItems);
		gameExtraInfo.addAllPluginInfos(plginInfos);
		
		Cursor cursor = null;
		boolean isCursorNoNull = false;
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			db.beginTransaction();
	        ContentValues values = new ContentValues();
	        values.put("game_id", gameid);
	        values.put("game_version_num",versionnum);
	        values.put("game_extra_info", CSProto.GameGetExtraInfoSC.newBuilder().addAllGroups(gameExtraInfo.getGroupItems())
	                .addAllPlugins(gameExtraInfo.getPluginInfos()).build().toByteArray());
	        db.insert("special_ara_extrainfo", null, values);
	        db.setTransactionSuccessful();
	        db.endTransaction();
		} catch (Exception e) {
			// Insert errors are only printed, and trimming still runs afterwards.
			e.printStackTrace();
		} finally {
			if (isCursorNoNull) cursor.close();
		}
		//插入完，裁剪
		trimFamilies();
	}
	private void trimFamilies() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor cursor = null;
		try {
			// Ordering by mid descending means the rows the first loop skips are the ones with the
			// highest mid.
			cursor = db.query("special_ara_extrainfo", 
					new String[] {"mid"}, null, null, null, null, 
							"mid DESC");
			int count = 0;
			//找到MAX_ITEMS 行
			while (count < MAX_ITEMS && cursor.moveToNext()) {
				count ++;
			}
			//删除MAX_ITEMS之后的行
			while (cursor.moveToNext()) {
				int mid = cursor.getInt(0);
				db.delete("special_ara_extrainfo", "mid=" + mid, null);
			}
		}catch (Exception e) {
			// Any failure ends trimming silently, and rows already deleted stay deleted.
			return;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	//数据结构
	public class GameExtraInfo {
		private List<CSProto.GroupItem>  groupItems = new ArrayList<CSProto.GroupItem>();
		private List<CSProto.PluginInfo> pluginInfos = new ArrayList<CSProto.PluginInfo>();
		public void addAllGroupItems(List<CSProto.GroupItem> groups) {
			this.groupItems.addAll(groups);
		}
		
		public List<CSProto.GroupItem> getGroupItems() {
			return groupItems;
		}
		public void addAllPluginInfos(List<CSProto.PluginInfo> plugins) {
			this.pluginInfos.addAll(plugins);
		}
		public List<CSProto.PluginInfo> getPluginInfos() {
            return pluginInfos;
        }
	}
}
