package com.seldaro.yxgl.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.seldaro.yxgl.engine.AppEngine;

/**
 * The posts the user has opened from a list, so that the list shows them as read; kept in
 * tb_ad_item_dyread, which the home tab empties once a day.
 */
public class DynamicReadDataManager {

	public void addHaveRead(int tid) {
		if (isHaveRead(tid))
			return;
		ContentValues values = new ContentValues();
		values.put("data", tid);
		AppEngine.getInstance().getDBHelper().getDB().insert("tb_ad_item_dyread", null, values);
	}

	public boolean isHaveRead(int tid) {
		Cursor c = AppEngine.getInstance().getDBHelper().getDB()
				.rawQuery("SELECT mid FROM tb_ad_item_dyread WHERE data = ?", new String[] { String.valueOf(tid) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
