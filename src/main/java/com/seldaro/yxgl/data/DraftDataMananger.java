package com.seldaro.yxgl.data;

import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

/**
 * The drafts the publish screens keep in the app's database, one per kind (type).
 */
public class DraftDataMananger {
	private static DraftDataMananger sInstance;

	public static synchronized DraftDataMananger getInstance() {
		if (sInstance == null)
			sInstance = new DraftDataMananger();
		return sInstance;
	}

	/** The database, with the drafts' table made on first use. */
	private static SQLiteDatabase db() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_draft (type INTEGER PRIMARY KEY, data BLOB)");
		return db;
	}

	public void deleteDraftByType(int type) {
		db().delete("tb_draft", "type=?", new String[] {String.valueOf(type)});
	}
}
