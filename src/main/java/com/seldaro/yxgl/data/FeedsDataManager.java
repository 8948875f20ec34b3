package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds kept between starts, by kind (0 home, 1 friends' circle, 2 originals, 3 friends'
 * dynamics).
 */
public class FeedsDataManager {

	public static void clearFeeds() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		db.delete("tb_feed", null, null);
		db.delete("tb_feed_page", null, null);
	}

	/** The feed kept for that kind, in the order it was kept. */
	public static List<CSProto.FeedItem> getFeeds(int type) {
		List<CSProto.FeedItem> list = new ArrayList<CSProto.FeedItem>();
		Cursor c = AppEngine.getInstance().getDBHelper().getDB().rawQuery(
				"SELECT data FROM tb_feed WHERE type=? ORDER BY mid", new String[]{String.valueOf(type)});
		try {
			while (c.moveToNext())
				list.add(CSProto.FeedItem.parseFrom(c.getBlob(0)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/** Keeps this list as the feed of that kind, in place of the one kept before. */
	public static void replaceFeedList(List<CSProto.FeedItem> list, int type) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		db.beginTransaction();
		try {
			db.delete("tb_feed", "type=?", new String[]{String.valueOf(type)});
			for (CSProto.FeedItem item : list) {
				ContentValues values = new ContentValues();
				values.put("type", type);
				values.put("data", item.toByteArray());
				db.insert("tb_feed", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The page marks of the kept feed of that kind: its top and its bottom; empty when none is
	 * kept.
	 */
	public static List<CSProto.PageParam> getPageParam(int type) {
		List<CSProto.PageParam> list = new ArrayList<CSProto.PageParam>();
		Cursor c = AppEngine.getInstance().getDBHelper().getDB().rawQuery(
				"SELECT top, bottom FROM tb_feed_page WHERE type=?", new String[]{String.valueOf(type)});
		try {
			if (c.moveToFirst()) {
				list.add(CSProto.PageParam.parseFrom(c.getBlob(0)));
				list.add(CSProto.PageParam.parseFrom(c.getBlob(1)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
}
