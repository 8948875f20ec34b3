package com.seldaro.yxgl.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import com.seldaro.yxgl.engine.AppEngine;

import java.nio.charset.StandardCharsets;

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

	/** The draft of this kind, or null. */
	public DraftData getDraftDataByType(int type) {
		try (Cursor c = db().rawQuery("SELECT data FROM tb_draft WHERE type=?", new String[] {String.valueOf(type)})) {
			return c.moveToFirst() ? new Gson().fromJson(new String(c.getBlob(0), StandardCharsets.UTF_8), DraftData.class) : null;
		}
	}

	/** Keeps the draft in place of the one of its kind. */
	public void saveDraftBeforeDel(DraftData draft) {
		deleteDraftByType(draft.mType);
		ContentValues values = new ContentValues();
		values.put("type", draft.mType);
		values.put("data", new Gson().toJson(draft).getBytes(StandardCharsets.UTF_8));
		db().insert("tb_draft", null, values);
	}
}
