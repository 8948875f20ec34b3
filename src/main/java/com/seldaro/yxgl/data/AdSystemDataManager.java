/*
 * Stores ad entries as serialized protobuf blobs, one row each, and reads them back in the order
 * they were inserted. Both methods lock the shared instance, so a read through this class cannot
 * interleave with a replacement.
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
 * The in-house ad list (3001), kept in the database so that the splash finds its ad at the next
 * start.
 */
public class AdSystemDataManager {
	private static AdSystemDataManager sInstance;

	public static synchronized AdSystemDataManager getInstance() {
		if (sInstance == null)
			sInstance = new AdSystemDataManager();
		return sInstance;
	}

	/** Replaces the kept list with this one. */
	public synchronized void setAdInfoList(List<CSProto.AdInfo> list) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		// The delete and the inserts commit together: if an insert throws, ending without
		// setTransactionSuccessful rolls back and keeps the old list.
		db.beginTransaction();
		try {
			db.delete("tb_ad_system", null, null);
			for (CSProto.AdInfo ad : list) {
				ContentValues values = new ContentValues();
				values.put("data", ad.toByteArray());
				db.insert("tb_ad_system", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized List<CSProto.AdInfo> getAdInfoList() {
		List<CSProto.AdInfo> list = new ArrayList<CSProto.AdInfo>();
		// Because mid autoincrements, ORDER BY mid returns the ads in the order the last list had.
		Cursor c = AppEngine.getInstance().getDBHelper().getDB().rawQuery("SELECT data FROM tb_ad_system ORDER BY mid", null);
		try {
			while (c.moveToNext())
				list.add(CSProto.AdInfo.parseFrom(c.getBlob(0)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
}
