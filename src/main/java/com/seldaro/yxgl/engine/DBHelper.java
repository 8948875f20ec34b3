/*
 * Opens the app's SQLite file at version 1 and creates its tables when the file is new. Tables
 * keyed by an autoincrementing mid keep insertion order for readers that sort by mid. Tables keyed
 * by order id, tag id or feed type hold one row per key.
 */
package com.seldaro.yxgl.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: followed games, banners, game extra info, and what the data managers
 * keep between starts.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "yxgl.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * getWritableDatabase opens or creates the file on the first call and returns the same open
	 * handle after that.
	 */
	public SQLiteDatabase getDB() {
		return getWritableDatabase();
	}

	/**
	 * Runs only when the file is first created, so an existing file keeps the tables it was made
	 * with.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_game_miniinfo (mid INTEGER PRIMARY KEY AUTOINCREMENT, family_id INTEGER,"
				+ " is_followed_family INTEGER, is_new_family INTEGER, family_follow_time INTEGER, family_data BLOB)");
		db.execSQL("CREATE TABLE tb_ad (mid INTEGER PRIMARY KEY AUTOINCREMENT, adinfo BLOB)");
		db.execSQL("CREATE TABLE special_ara_extrainfo (mid INTEGER PRIMARY KEY AUTOINCREMENT, game_id INTEGER,"
				+ " game_version_num INTEGER, game_extra_info BLOB)");
		db.execSQL("CREATE TABLE tb_statistics (mid INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
		db.execSQL("CREATE TABLE tb_order (order_id TEXT PRIMARY KEY, data BLOB)");
		db.execSQL("CREATE TABLE tb_tag (tag_id INTEGER PRIMARY KEY, data BLOB, use_time INTEGER)");
		db.execSQL("CREATE TABLE tb_ad_system (mid INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
		db.execSQL("CREATE TABLE tb_feed (mid INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, data BLOB)");
		db.execSQL("CREATE TABLE tb_feed_page (type INTEGER PRIMARY KEY, top BLOB, bottom BLOB)");
		db.execSQL("CREATE TABLE tb_ad_item_dyread (mid INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
