package com.seldaro.yxgl.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

/**
 * The articles the user has collected, by id and dimension (0 user, 1 game), as the app's
 * database keeps them.
 */
public class MyCollectDataManager {

	private static SQLiteDatabase db() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_my_collect (id INTEGER, dimen INTEGER, PRIMARY KEY (id, dimen))");
		return db;
	}

	public boolean hasCollected(int id, int dimen) {
		Cursor c = db().rawQuery("SELECT id FROM tb_my_collect WHERE id = ? AND dimen = ?",
				new String[] { String.valueOf(id), String.valueOf(dimen) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
