package com.seldaro.yxgl.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

/**
 * What the user has done to an item (action 1 a like, 0 an unlike), for articles or other items,
 * as the app's database keeps it.
 */
public class MyActionDataManager {

	private static SQLiteDatabase db() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_my_action (id INTEGER, action INTEGER, article INTEGER)");
		return db;
	}

	/** How often the action was done to the item. */
	public int getIsAction(int id, int action, boolean isArticle) {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM tb_my_action WHERE id = ? AND action = ? AND article = ?",
				new String[] { String.valueOf(id), String.valueOf(action), isArticle ? "1" : "0" });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
