/*
 * Keeps a history of used tags: each added tag is written under its id with a use time, and reads
 * return the twenty most recently used, newest first.
 */
package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags the user has used, newest first, kept in the database.
 */
public class TagDataManager {
	private static final int MAX_HISTORY = 20;
	private static TagDataManager sInstance;

	public static synchronized TagDataManager getInstance() {
		if (sInstance == null)
			sInstance = new TagDataManager();
		return sInstance;
	}

	public synchronized void addTagList(List<CSProto.TagItem> tags) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		long now = System.currentTimeMillis();
		for (CSProto.TagItem tag : tags) {
			ContentValues values = new ContentValues();
			values.put("tag_id", tag.getId());
			values.put("data", tag.toByteArray());
			// now++ gives each tag in one call a later time than the one before it. Adding [A, B]
			// at 1000 stores A at 1000 and B at 1001, so the history lists B, then A.
			values.put("use_time", now++);
			// replace overwrites the row with the same tag_id, so a reused tag moves to the top
			// instead of appearing twice.
			db.replace("tb_tag", null, values);
		}
	}

	public synchronized List<CSProto.TagItem> getTagHistoryList() {
		List<CSProto.TagItem> list = new ArrayList<CSProto.TagItem>();
		Cursor c = AppEngine.getInstance().getDBHelper().getDB().rawQuery(
				"SELECT data FROM tb_tag ORDER BY use_time DESC LIMIT ?", new String[]{String.valueOf(MAX_HISTORY)});
		try {
			while (c.moveToNext())
				list.add(CSProto.TagItem.parseFrom(c.getBlob(0)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
}
