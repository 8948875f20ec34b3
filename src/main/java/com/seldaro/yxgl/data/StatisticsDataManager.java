package com.seldaro.yxgl.data;

import CSProtocol.CSProto.PlatClientTjCS;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform statistics waiting to be reported (308); kept in the database until the server
 * confirms a report.
 */
public class StatisticsDataManager {

	public static List<PlatClientTjCS.PlatTjStruct> getStatistics() {
		List<PlatClientTjCS.PlatTjStruct> list = new ArrayList<PlatClientTjCS.PlatTjStruct>();
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor c = db.rawQuery("SELECT data FROM tb_statistics ORDER BY mid", null);
		try {
			while (c.moveToNext())
				list.add(PlatClientTjCS.PlatTjStruct.parseFrom(c.getBlob(0)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/** One use to report: in the game, of the kind type (2: a group icon), of the value. */
	public static void addStatistics(int gameId, int type, String value) {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("data", PlatClientTjCS.PlatTjStruct.newBuilder().setGameId(gameId).setType(type)
				.setValue(value).build().toByteArray());
		AppEngine.getInstance().getDBHelper().getDB().insert("tb_statistics", null, values);
	}

	public static void clearFeeds() {
		AppEngine.getInstance().getDBHelper().getDB().delete("tb_statistics", null, null);
	}
}
