/*
 * Caches GameMiniInfo records in the SQLite table table_game_miniinfo, one row per family_id,
 * holding the protobuf bytes in family_data, a followed flag, a follow timestamp and a "new" flag.
 * Reads turn the stored bytes back into messages through buildFamily. Writes either insert rows
 * that are not yet stored or update existing rows by family_id. The sync and merge methods rewrite
 * follow flags and then re-stamp follow times, so that earlier ordering survives. Every insert or
 * bulk update ends with trimFamilies, which keeps the row count at MAX_ITEMS.
 */
package com.seldaro.yxgl.data;

import CSProtocol.CSProto.GameMiniInfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

public class FamilyDataManager {
	/**
	 * Row cap used by trimFamilies: only the MAX_ITEMS rows with the highest mid are kept.
	 */
	private static final int MAX_ITEMS = 200;

	/**
	 * Followed rows come first, newest follow time first, then unfollowed rows in ascending mid
	 * order, because getFollowedFamilies(true, …) selects is_followed_family=1 and
	 * getFollowedFamilies(false, …) selects is_followed_family=0.
	 */
	public List<GameMiniInfo> getAllFamilies() {
		List<GameMiniInfo> list = new ArrayList<GameMiniInfo>();

		// 先取置顶的
		list.addAll(getFollowedFamilies(true, false));
		// 再取未置顶的
		list.addAll(getFollowedFamilies(false, false));

		return list;
	}

	/**
	 * Returns the first row matching familyid. Returns null when there is no such row, when its
	 * bytes fail to parse, or when the query throws.
	 */
	public GameMiniInfo getFamilyStruct(int familyid) {
		GameMiniInfo fs = null;
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

		Cursor c = null;
		try {
			String where = "family_id=?";
			String[] whereArgs = {String.valueOf(familyid)};
			c = db.rawQuery("SELECT * FROM table_game_miniinfo where "+where, whereArgs);	
			if (c.moveToFirst()) {
				int isFollowed = c.getInt(c.getColumnIndex("is_followed_family"));
				byte[] data = c.getBlob(c.getColumnIndex("family_data"));
				fs = buildFamily(data, isFollowed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null)
				c.close();
		}

		return fs;
	}

	/**
	 * The flag picks both the filter and the sort: true gives is_followed_family=1 sorted by
	 * family_follow_time DESC, false gives is_followed_family=0 sorted by mid. Rows whose bytes
	 * fail to parse are skipped, not returned as null.
	 */
	public List<GameMiniInfo> getFollowedFamilies(boolean onlyTopFamilies, boolean onlynew) {
		List<GameMiniInfo> familyList = new ArrayList<GameMiniInfo>();
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

		Cursor c = null;
		try {
			String order = "mid";
			if (onlyTopFamilies)
				order = "family_follow_time DESC";

			String where = "is_followed_family=?";
			String[] whereArgs = { String.valueOf(onlyTopFamilies ? 1 : 0) };
			c = db.rawQuery("SELECT * FROM table_game_miniinfo where " + where + " ORDER BY " + order, whereArgs);
			while (c.moveToNext()) {
				int isFollowed = c.getInt(c.getColumnIndex("is_followed_family"));
				byte[] data = c.getBlob(c.getColumnIndex("family_data"));
				GameMiniInfo fs = buildFamily(data, isFollowed);
				if (fs != null)
					familyList.add(fs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (c != null)
				c.close();
		}

		return familyList;
	}

	/**
	 * Returns true when at least one row has is_new_family=1. A query failure is swallowed and
	 * also yields false.
	 */
	public boolean hasNewFamily() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM table_game_miniinfo where is_new_family=1", null);
			int count = c.getCount();
			if (count > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (c != null)
				c.close();
		}

		return false;
	}

	/**
	 * Returns null on bytes that are not a valid GameMiniInfo; otherwise returns a message rebuilt
	 * from the parsed one.
	 */
	private GameMiniInfo buildFamily(byte[] data, int isFollowed) {
		GameMiniInfo fs;
		try {
			fs = GameMiniInfo.parseFrom(data);
		}
		catch (InvalidProtocolBufferException e1) {
			fs = null;
			e1.printStackTrace();
			return null;
		}
		
		GameMiniInfo.Builder b = GameMiniInfo.newBuilder(fs);
		
		return b.build();
	}
	
	/**
	 * Ids come newest-followed first, and the sync methods rely on that order when they re-stamp
	 * follow times.
	 */
	public List<Integer> getFollowedFamilyIDs() {
		List<Integer> familyIds = new ArrayList<Integer>();
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

		Cursor c = null;
		try {
			String where = "is_followed_family=?";
			int value = 1;
			String[] whereArgs = { String.valueOf(value) };
			c = db.rawQuery("SELECT * FROM table_game_miniinfo where " + where + " ORDER BY family_follow_time DESC", whereArgs);
			while (c.moveToNext()) {
				int familyId = c.getInt(c.getColumnIndex("family_id"));
				familyIds.add(familyId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (c != null)
				c.close();
		}

		return familyIds;
	}
	
	public List<Integer> getUnFollowedFamilyIDs() {
		List<Integer> familyIds = new ArrayList<Integer>();
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

		Cursor c = null;
		try {
			String where = "is_followed_family=?";
			int value = 0;
			String[] whereArgs = { String.valueOf(value) };
			c = db.rawQuery("SELECT * FROM table_game_miniinfo where " + where + " ORDER BY family_follow_time DESC", whereArgs);
			while (c.moveToNext()) {
				int familyId = c.getInt(c.getColumnIndex("family_id"));
				familyIds.add(familyId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (c != null)
				c.close();
		}

		return familyIds;
	}

	/**
	 * An empty or null list returns before anything is unfollowed, so an empty server reply leaves
	 * local follows as they are.
	 */
	public synchronized void syncFamilies(List<Integer> familyIds) {
		if (familyIds == null || familyIds.size() == 0)
			return;

		// Captured before unfollowAllFamily, which zeroes every follow time and would otherwise
		// lose the previous order.
		List<Integer> oldFollowedFamilyIds = getFollowedFamilyIDs();

		unfollowAllFamily();

		for (Integer familyId : familyIds) {
			// Only rows already in the table are affected, because followFamily updates by
			// family_id and inserts nothing.
			followFamily(familyId);
		}

		// 之前置顶过的要继续置顶
		int size = oldFollowedFamilyIds.size();
		// Walks from oldest to newest, so index 0 (the previously newest) is stamped last and gets
		// the latest time, keeping its first place under family_follow_time DESC. setFamilyTop
		// changes only the time, not the followed flag.
		for (int i = size - 1; i >= 0; i--) {
			int existedID = oldFollowedFamilyIds.get(i);
			setFamilyTop(existedID);
		}
	}

	public synchronized void syncFamilyStruts(List<GameMiniInfo> familyStruts) {
		if (familyStruts == null || familyStruts.size() == 0)
			return;

		List<Integer> oldFollowedFamilyIds = getFollowedFamilyIDs();

		unfollowAllFamily();

		// Server entries with no local row are gathered here because the followFamily loop below
		// cannot create rows; they are inserted afterwards already flagged as followed.
		List<GameMiniInfo> serverOnlyFamilyStruts = getServerOnlyFamilies(familyStruts);

		for (GameMiniInfo fs : familyStruts) {
			followFamily(fs.getGameId());
		}

		addFamilies(serverOnlyFamilyStruts, false, true);
		// 之前置顶过的要继续置顶
		int size = oldFollowedFamilyIds.size();
		for (int i = size - 1; i >= 0; i--) {
			int existedID = oldFollowedFamilyIds.get(i);
			setFamilyTop(existedID);
		}
	}

	private List<GameMiniInfo> getServerOnlyFamilies(List<GameMiniInfo> serverFaimlys) {
		List<GameMiniInfo> serverOnlyList = new ArrayList<GameMiniInfo>();
		List<GameMiniInfo> localFamilies = getAllFamilies();

		for (GameMiniInfo fs : serverFaimlys) {
			boolean isExist = contain(fs, localFamilies);
			if (!isExist)
				serverOnlyList.add(fs);
		}
		return serverOnlyList;
	}

	private boolean contain(GameMiniInfo fs, List<GameMiniInfo> fsList) {
		for (GameMiniInfo gameInfo : fsList) {
			if (gameInfo.getGameId() == fs.getGameId())
				return true;
		}
		return false;
	}

	/**
	 * Unlike syncFamilies, nothing is unfollowed first: the given ids are added to the existing
	 * follows, then the previously followed ids are re-stamped newest-last.
	 */
	public synchronized void mergeFollowedFamilies(List<Integer> familyIds) {
		if (familyIds == null || familyIds.size() == 0)
			return;

		List<Integer> oldFamilyIds = getFollowedFamilyIDs();

		for (Integer familyId : familyIds) {
			followFamily(familyId);
		}

		// 之前置顶过的要继续置顶
		int size = oldFamilyIds.size();
		for (int i = size - 1; i >= 0; i--) {
			int existedID = oldFamilyIds.get(i);
			setFamilyTop(existedID);
		}
	}

	/**
	 * With an empty local table, every server entry is inserted as not new. Otherwise, entries
	 * unknown locally are inserted as new, and known ones get fresh data. Their followed flag
	 * becomes 1 only when isFollowed is true; passing an empty list makes updateFamilyList write 0
	 * for all of them.
	 */
	public synchronized void replaceFamilies(List<GameMiniInfo> serverList, boolean isFollowed) {
		if (serverList == null || serverList.size() == 0)
			return;

		List<GameMiniInfo> allFamilies = getAllFamilies();
		// 本地没有家族 替换服务器拉下来的列表
		if (allFamilies.size() == 0) {
			addFamilies(serverList, false, isFollowed);
		} else {
			// 将新获取的列表数据插入本地
			List<GameMiniInfo> newFamilyList = getCompareFamily(allFamilies, serverList, true);
			addFamilies(newFamilyList, true, isFollowed);
			// 将本地已有的家族更新内容
			List<GameMiniInfo> oldNeedUpdateFamilyList = getCompareFamily(allFamilies, serverList, false);
			updateFamilyList(oldNeedUpdateFamilyList, isFollowed ? serverList : new ArrayList<GameMiniInfo>());
		}
	}

	// 获取 本地家族 和 服务器家族列表 的 差集或 交集
	// boolean bstr：true是获取新家族列表，false获取需要更新的家族列表
	public List<GameMiniInfo> getCompareFamily(List<GameMiniInfo> localAllFamily, List<GameMiniInfo> serverFamily, boolean bstr) {
		List<GameMiniInfo> targetList = new ArrayList<GameMiniInfo>();
		for (GameMiniInfo fs : serverFamily) {
			if (bstr) {
				if (!contain(localAllFamily, fs))
					targetList.add(fs);
			}
			else {
				if (contain(localAllFamily, fs))
					targetList.add(fs);
			}
		}
		return targetList;
	}

	private boolean contain(List<GameMiniInfo> targetList, GameMiniInfo fs) {
		for (GameMiniInfo f : targetList) {
			if (f.getGameId() == fs.getGameId())
				return true;
		}
		return false;
	}

	/**
	 * The incoming list is narrowed to game ids not already stored, so repeated calls never add a
	 * second row for the same family_id. The follow time is not written here.
	 */
	public synchronized void addFamilies(List<GameMiniInfo> familyStruts, boolean isNew, boolean isFollowed) {
		if (familyStruts == null)
			return;

		// 只插入本地还没有的家族
		if (getAllFamilies().size() != 0)
			familyStruts = getCompareFamily(getAllFamilies(), familyStruts, true);
		
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor cursor = null;
		try {
			// All inserts share one transaction, so the batch is committed together by
			// setTransactionSuccessful and endTransaction.
			db.beginTransaction();
			for (GameMiniInfo fs : familyStruts) {
				ContentValues cv = new ContentValues();
				cv.put("family_id", fs.getGameId());
				cv.put("is_new_family", isNew ? 1 : 0);
				cv.put("is_followed_family", isFollowed ? 1 : 0);
				cv.put("family_data", fs.toByteArray());
				db.insert("table_game_miniinfo", null, cv);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		trimFamilies();// 删除多余的数据
	}

	/**
	 * Rewrites family_data and the followed flag of existing rows matched by family_id. An entry's
	 * flag is 1 only if serverFamily contains that same message by equals.
	 */
	public synchronized void updateFamilyList(List<GameMiniInfo> localAllFamily, List<GameMiniInfo> serverFamily) {
		if (localAllFamily == null)
			return;

		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor cursor = null;
		try {
			db.beginTransaction();
			for (GameMiniInfo fs : localAllFamily) {
				ContentValues cv = new ContentValues();
				cv.put("family_id", fs.getGameId());
				cv.put("family_data", fs.toByteArray());
				if (serverFamily.contains(fs))
					cv.put("is_followed_family", 1);
				else
					cv.put("is_followed_family", 0);
				String where = "family_id=?";
				String[] whereArgs = { String.valueOf(fs.getGameId()) };
				db.update("table_game_miniinfo", cv, where, whereArgs);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		trimFamilies();// 删除多余的数据
	}

	/**
	 * Sets the flag and stamps the current time as the follow time. No row is created when
	 * familyId is not stored.
	 */
	public synchronized void followFamily(int familyId) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put("is_followed_family", 1);
			cv.put("family_follow_time", System.currentTimeMillis());

			String where = "family_id=?";
			String[] whereArgs = { String.valueOf(familyId) };
			db.update("table_game_miniinfo", cv, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates existing rows, inserts missing ones already followed, and then marks each entry as
	 * followed in FamilyCacheMananger, even when its database step threw.
	 */
	public synchronized void followFamily(List<GameMiniInfo> familys) {
		if (familys == null || familys.size() <= 0)
			return;

		AppEngine.getInstance().getDBHelper().getDB();
		for (GameMiniInfo familyStrut : familys) {
			try {
				boolean isExistFamilyStruct = isExistFamilyStruct(familyStrut.getGameId());

				if (isExistFamilyStruct)
					followFamily(familyStrut.getGameId());
				else
					addFamilyStrut(familyStrut);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FamilyCacheMananger.getInstance().cacheFollowedFamilyData(familyStrut, true);
		}
	}

	/**
	 * Inserts a followed row with the current time. is_new_family is not set.
	 */
	private void addFamilyStrut(GameMiniInfo fs) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		db.beginTransaction();

		ContentValues cv = new ContentValues();
		cv.put("family_id", fs.getGameId());
		cv.put("is_followed_family", 1);
		cv.put("family_data", fs.toByteArray());
		cv.put("family_follow_time", System.currentTimeMillis());
		db.insert("table_game_miniinfo", null, cv);

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * True when at least one row has this family_id; false also when the query throws.
	 */
	public boolean isExistFamilyStruct(int familyId) {
		boolean isExist = false;
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			String where = "family_id=?";
			String[] whereArgs = { String.valueOf(familyId) };
			Cursor cursor = db.rawQuery("SELECT * FROM table_game_miniinfo where " + where,
					whereArgs);
			isExist = cursor.moveToNext();
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * Moves a row to the top of the followed ordering by giving it the newest follow time. The
	 * followed flag is left unchanged.
	 */
	public synchronized void setFamilyTop(int familyId) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put("family_follow_time", System.currentTimeMillis());
			String where = "family_id=?";
			String[] whereArgs = { String.valueOf(familyId) };
			db.update("table_game_miniinfo", cv, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the new flag for one family_id, so hasNewFamily stops counting that row.
	 */
	public synchronized void unsetFamilyNew(int familyId) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put("is_new_family", 0);
			String where = "family_id=?";
			String[] whereArgs = { String.valueOf(familyId) };
			db.update("table_game_miniinfo", cv, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null where clause makes the update apply to every row in the table.
	 */
	public void unsetAllFamilyToNotNew() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put("is_new_family", 0);
			String where = null;
			String[] whereArgs = null;
			db.update("table_game_miniinfo", cv, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets flag and time to 0 for each id. A failure on one id is printed and the loop continues
	 * with the rest.
	 */
	public synchronized void unfollowFamilyIds(List<Integer> familyIds) {
		if (familyIds == null || familyIds.size() <= 0)
			return;

		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		for (Integer familyId : familyIds) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("is_followed_family", 0);
				cv.put("family_follow_time", 0);

				String where = "family_id=?";
				String[] whereArgs = { String.valueOf(familyId) };
				db.update("table_game_miniinfo", cv, where, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Same database reset as unfollowFamilyIds, plus each entry is marked unfollowed in
	 * FamilyCacheMananger.
	 */
	public synchronized void unfollowFamily(List<GameMiniInfo> gameInfos) {
		if (gameInfos == null || gameInfos.size() <= 0)
			return;

		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		for (GameMiniInfo miniInfo : gameInfos) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("is_followed_family", 0);
				cv.put("family_follow_time", 0);

				String where = "family_id=?";
				String[] whereArgs = { String.valueOf(miniInfo.getGameId()) };
				db.update("table_game_miniinfo", cv, where, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FamilyCacheMananger.getInstance().cacheFollowedFamilyData(miniInfo, false);
		}
	}

	/**
	 * Clears follow state on every row. It is called only by the sync methods, which re-follow the
	 * server list right after it.
	 */
	private void unfollowAllFamily() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put("is_followed_family", 0);
			cv.put("family_follow_time", 0);

			String where = null;
			String[] args = null;
			db.update("table_game_miniinfo", cv, where, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts by mid descending, steps past the first MAX_ITEMS rows, and deletes every row after
	 * them. Example: 205 rows with MAX_ITEMS 200 deletes the 5 with the lowest mid. Errors are
	 * silently ignored.
	 */
	private void trimFamilies() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor c = null;
		try {
			String[] columns = { "mid" };
			c = db.query("table_game_miniinfo", columns, null, null, null, null, "mid DESC");

			int cont = 0;
			while (cont < MAX_ITEMS && c.moveToNext())
				++cont;

			while (c.moveToNext()) {
				int id = c.getInt(0);
				String where = "mid=" + id;
				db.delete("table_game_miniinfo", where, null);
			}
		} catch (Exception e) {
			;
		}

		finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Deletes every row; errors are swallowed.
	 */
	public void clearFamilies() {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			db.delete("table_game_miniinfo", null, null);
		}
		catch (Exception e) {
			;
		}
	}
	
	private void deleteFamilyById(int familyId) {
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			String where = "family_id =? ";
			String[] whereArugs = {String.valueOf(familyId)};
			db.delete("table_game_miniinfo", where, whereArugs);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes rows by each entry's game id; null or empty input does nothing.
	 */
	private void deleteFamily(List<GameMiniInfo> needDeleteList) {
		if (needDeleteList == null || needDeleteList.size() == 0)
			return;

		for (GameMiniInfo fs : needDeleteList) {
			deleteFamilyById(fs.getGameId());
		}
	}
}
