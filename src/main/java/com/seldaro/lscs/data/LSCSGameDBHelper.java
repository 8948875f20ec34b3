/*
 * Opens a bundled SQLite game database and reads its tables into CSProto messages. The constructor
 * picks a file on external storage or in the app's database folder, and copies a raw resource
 * there when the file is absent or its version differs from the one saved in settings. The open
 * handle is kept in mDB, which every query method shares. Query methods run SQL against it, map
 * each cursor row into a builder or a DBItemPlus, and close the cursor in finally. Blob columns p1
 * to p60 pass through xorDecoded before they are stored as strings, and close or reset should come
 * only after the last query.
 */
package com.seldaro.lscs.data;

import CSProtocol.CSProto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.seldaro.common.Utils;
import com.seldaro.lscs.R;
import com.seldaro.yxgl.engine.AppEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class LSCSGameDBHelper {
	public static final String TABLE_GROUP = "t_gamedb_group";
	public static final String TABLE_GROUP_DETAIL = "t_gamedb_group_detail";
	public static final String TABLE_ITEM = "t_gamedb_item";
	public static final String TABLE_ITEM_PLUS = "t_gamedb_item_plus";
	public static final String TABLE_P_CONF = "t_gamedb_p_conf";
	public static final String TABLE_VERSION = "t_gamedb_version";
	public static final int GAMEDB_TYPE_ALL = 1;
	public static final int GAMEDB_TYPE_ZHUANGBEI = 2;
	public static final int GAMEDB_TYPE_ZIYUAN_FANGYU_ZHICHI = 3;
	
	/**
	 * Null until the constructor opens a file. It stays null when copyRawDBToSD returns false, and
	 * reset sets it back to null.
	 */
	private SQLiteDatabase mDB = null;
	
	
	/**
	 * Passes an empty path, so the default location, version check and raw-resource copy below are
	 * used.
	 */
	public LSCSGameDBHelper(Context cont) throws IOException {
		this(cont, "");
	}
	/**
	 * A non-empty dbFilePath is opened as given, with no version check and no copy from the raw
	 * resource.
	 */
	public LSCSGameDBHelper(Context cont, String dbFilePath) throws IOException {
		if(TextUtils.isEmpty(dbFilePath)) {
			String dbName	= 	AppEngine.getInstance().getAppConfig().getDBName();
			// When no SD card is available this is "", and the file is kept in the app's own
			// database folder.
			String glSDPath			=	getDataSaveDir();
			// With storage present the file is "<external root>/lscs/" plus a separator plus
			// dbName; java.io.File collapses the doubled slash.
			File dbFile = TextUtils.isEmpty(glSDPath) ? cont.getDatabasePath(dbName) : new File(glSDPath + File.separator, dbName);
			// Resolved before the existence check because both the replace branch and the
			// first-run branch copy from this resource.
			int rawDBID 			=	getRawDbID(cont, dbName);
			
			if(dbFile.exists())
			{
				// getVersion reads the file's SQLite user_version, which is compared with the
				// version recorded for this name.
				mDB 		= 	SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);
				
				if (mDB != null)
				{
					int currVersion 	=	mDB.getVersion();
					// Any difference, higher or lower, discards the existing file and replaces it
					// with the bundled copy, so rows written into the old file are lost.
					if (currVersion != AppEngine.getInstance().getSettings().getDzbDbVersion(dbName))
					{
						mDB.close();
						mDB 	= 	null;
						// The old file is moved to a name ending in the current time in
						// milliseconds and then deleted, which leaves dbFile's path free for the
						// copy.
						File desFile 	= 	new File(dbFile.getAbsolutePath() + System.currentTimeMillis());
						dbFile.renameTo(desFile);
						desFile.delete();
						
						// If the copy fails, mDB stays null.
						if (copyRawDBToSD(cont, dbFile, dbName, rawDBID))
						{
							// The version stored here is the one read from the copied file.
							mDB 	= 	SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);
							// Saving this value lets the next construction skip the copy, as long
							// as the bundled file keeps the same user_version.
							AppEngine.getInstance().getSettings().setDzbDbVersion(dbName, mDB.getVersion());
						}
					}
				}
			}
			else
			{
				// On first run the target folder may not exist yet, and FileOutputStream cannot
				// create a file in a missing folder.
				dbFile.getParentFile().mkdirs();
				if (copyRawDBToSD(cont, dbFile, dbName, rawDBID))
					mDB 	= 	SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);
			}
		}else{
			mDB =SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
		}
	}
	
	// Looks up the raw resource id whose name is the database file name without ".db".
	private int getRawDbID(Context cont, String dbName)  throws IOException {
		int rawDBID					=	0;
		 try {
			 // Example: dbName "gamedb.db" looks up the field R.raw.gamedb. replace removes every
			 // ".db" in the name, not only the suffix.
			 Field field = 	R.raw.class.getField(dbName.replace(".db", ""));
			 // The field is static, so the R.raw instance passed here does not affect the value
			 // read.
			 rawDBID 	=	field.getInt(new R.raw());
		 } catch (Exception e) {
			 // Any lookup failure leaves the id at 0, which copyRawDBToSD treats as nothing to
			 // copy and answers with false.
			 e.printStackTrace();
		 }
		return rawDBID;
	}
	
	/**
	 * Returns true only after the resource has been read to its end and written out. It returns
	 * false for an id of 0 or below, or when opening, reading or writing throws. IOException from
	 * the close calls in finally is not caught and reaches the constructor.
	 */
	private boolean copyRawDBToSD(Context ctx, File dbFile, String dbName, int rawDBID) throws IOException {
		boolean rc			=	false;
		InputStream inStream			=	null;
		OutputStream outStream			=	null;
		
		try {
			if (rawDBID > 0)
			{
				inStream		=	ctx.getResources().openRawResource(rawDBID);
				outStream		=	new FileOutputStream(dbFile);
				
				try{
					// read blocks until at least one byte arrives or the stream ends, so a result
					// of zero or less ends the loop. Example: a 2500-byte resource is written as
					// 1024, 1024 and 452 bytes.
					byte[] buf = new byte[1024];
					int len;
					while ((len = inStream.read(buf)) > 0)
					{
						outStream.write(buf, 0, len);
					}
					// Set only after the loop finishes; an exception inside the loop skips it and
					// the method returns false.
					rc = true;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (inStream != null)
				inStream.close();
			
			if (outStream != null)
				outStream.close();
		}
		
		return rc;
	}
	/**
	 * Returns the shared handle itself, which is null after reset or a failed copy. Closing it
	 * through this reference affects every query method.
	 */
	public SQLiteDatabase getDB()
	{
		return this.mDB;
	}
	
	public void close()
	{
		if (mDB != null)
			mDB.close();
	}
	
	/**
	 * Clearing the field after closing makes a later close do nothing; the same helper cannot be
	 * reopened.
	 */
	public void reset()
	{
		close();
		mDB 			=	null;
	}
	/**
	 * Returns "" when Utils.isSDCardEnable is false. Otherwise it returns the external storage
	 * root followed by "/lscs/", with a trailing slash.
	 */
	public static String getDataSaveDir(){
		String path="";
		if (!Utils.isSDCardEnable())
			path = "";
		else{
			File sdcardDir = Environment.getExternalStorageDirectory();
			path =sdcardDir.getPath()+"/lscs/";
		}
		return path;
	}
	/**
	 * Reads id, gameId, type, the picture and name columns, the p1, p2 and p30 blobs, SavePic1,
	 * SavePic2, SaveOther1 and SaveOther2. The list queries getGroupAllItem and getALlItemByType
	 * use it. A missing column makes getColumnIndex return -1, and the read that follows throws
	 * into the caller's catch. That stops the caller's loop with the items gathered so far.
	 */
	private CSProto.StGameDB_Item getGroupItemXorDecodedPart(Cursor cursor)
	{
		CSProto.StGameDB_Item.Builder groupBuilder 	= 	CSProto.StGameDB_Item.newBuilder();
		groupBuilder.setItemId(cursor.getInt(cursor.getColumnIndex("id")));
		groupBuilder.setGameId(cursor.getInt(cursor.getColumnIndex("gameId")));
		groupBuilder.setType(cursor.getInt(cursor.getColumnIndex("type")));
		groupBuilder.setPicName(cursor.getString(cursor.getColumnIndex("picName")));
		groupBuilder.setThumbnailPicName(cursor.getString(cursor.getColumnIndex("thumbnailPicName")));
		groupBuilder.setName(cursor.getString(cursor.getColumnIndex("name")));
		groupBuilder.setNamePy(cursor.getString(cursor.getColumnIndex("namePy")));
		groupBuilder.setP1(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p1"))));
		groupBuilder.setP2(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p2"))));	
		groupBuilder.setP30(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p30"))));
		groupBuilder.setSavePic1(cursor.getString(cursor.getColumnIndex("SavePic1")));
		groupBuilder.setSavePic2(cursor.getString(cursor.getColumnIndex("SavePic2")));
		groupBuilder.setSaveOther1(cursor.getString(cursor.getColumnIndex("SaveOther1")));
		groupBuilder.setSaveOther2(cursor.getString(cursor.getColumnIndex("SaveOther2")));
		
		CSProto.StGameDB_Item gameItem 				= 	groupBuilder.build();

		return gameItem;
	}
	/**
	 * Reads the same scalar columns as the partial variant plus every blob from p1 to p60, each
	 * decoded with xorDecoded. The eight Save columns are read last, inside their own try.
	 */
	private CSProto.StGameDB_Item getGroupItemXorDecoded(Cursor cursor)
	{
		CSProto.StGameDB_Item.Builder groupBuilder 	= 	CSProto.StGameDB_Item.newBuilder();
		groupBuilder.setItemId(cursor.getInt(cursor.getColumnIndex("id")));
		groupBuilder.setGameId(cursor.getInt(cursor.getColumnIndex("gameId")));
		groupBuilder.setType(cursor.getInt(cursor.getColumnIndex("type")));
		groupBuilder.setPicName(cursor.getString(cursor.getColumnIndex("picName")));
		groupBuilder.setThumbnailPicName(cursor.getString(cursor.getColumnIndex("thumbnailPicName")));
		groupBuilder.setName(cursor.getString(cursor.getColumnIndex("name")));
		groupBuilder.setNamePy(cursor.getString(cursor.getColumnIndex("namePy")));
		groupBuilder.setP1(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p1"))));
		groupBuilder.setP2(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p2"))));
		groupBuilder.setP3(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p3"))));
		groupBuilder.setP4(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p4"))));
		groupBuilder.setP5(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p5"))));
		groupBuilder.setP6(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p6"))));
		groupBuilder.setP7(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p7"))));
		groupBuilder.setP8(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p8"))));
		groupBuilder.setP9(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p9"))));
		groupBuilder.setP10(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p10"))));
		groupBuilder.setP11(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p11"))));
		groupBuilder.setP12(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p12"))));
		groupBuilder.setP13(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p13"))));
		groupBuilder.setP14(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p14"))));
		groupBuilder.setP15(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p15"))));
		groupBuilder.setP16(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p16"))));
		groupBuilder.setP17(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p17"))));
		groupBuilder.setP18(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p18"))));
		groupBuilder.setP19(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p19"))));
		groupBuilder.setP20(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p20"))));
		groupBuilder.setP21(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p21"))));
		groupBuilder.setP22(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p22"))));
		groupBuilder.setP23(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p23"))));
		groupBuilder.setP24(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p24"))));
		groupBuilder.setP25(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p25"))));
		groupBuilder.setP26(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p26"))));
		groupBuilder.setP27(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p27"))));
		groupBuilder.setP28(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p28"))));
		groupBuilder.setP29(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p29"))));
		groupBuilder.setP30(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p30"))));
		groupBuilder.setP31(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p31"))));
		groupBuilder.setP32(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p32"))));
		groupBuilder.setP33(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p33"))));	
		groupBuilder.setP34(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p34"))));
		groupBuilder.setP35(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p35"))));
		groupBuilder.setP36(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p36"))));
		groupBuilder.setP37(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p37"))));
		groupBuilder.setP38(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p38"))));
		groupBuilder.setP39(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p39"))));
		groupBuilder.setP40(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p40"))));
		groupBuilder.setP41(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p41"))));
		groupBuilder.setP42(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p42"))));
		groupBuilder.setP43(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p43"))));
		groupBuilder.setP44(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p44"))));
		groupBuilder.setP45(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p45"))));
		groupBuilder.setP46(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p46"))));
		groupBuilder.setP47(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p47"))));
		groupBuilder.setP48(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p48"))));
		groupBuilder.setP49(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p49"))));
		groupBuilder.setP50(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p50"))));
		groupBuilder.setP51(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p51"))));
		groupBuilder.setP52(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p52"))));
		groupBuilder.setP53(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p53"))));	
		groupBuilder.setP54(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p54"))));
		groupBuilder.setP55(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p55"))));
		groupBuilder.setP56(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p56"))));
		groupBuilder.setP57(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p57"))));
		groupBuilder.setP58(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p58"))));
		groupBuilder.setP59(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p59"))));
		groupBuilder.setP60(xorDecoded(cursor.getBlob(cursor.getColumnIndex("p60"))));
		// Any exception among these eight reads is swallowed. Fields set before the failing read
		// keep their values, and the rest stay at builder defaults. Example: if SavePic3 is
		// missing, SavePic1 and SavePic2 are set and the item is still returned.
		try{
			groupBuilder.setSavePic1(cursor.getString(cursor.getColumnIndex("SavePic1")));
			groupBuilder.setSavePic2(cursor.getString(cursor.getColumnIndex("SavePic2")));
			groupBuilder.setSavePic3(cursor.getString(cursor.getColumnIndex("SavePic3")));
			groupBuilder.setSavePic4(cursor.getString(cursor.getColumnIndex("SavePic4")));
			groupBuilder.setSaveOther1(cursor.getString(cursor.getColumnIndex("SaveOther1")));
			groupBuilder.setSaveOther2(cursor.getString(cursor.getColumnIndex("SaveOther2")));
			groupBuilder.setSaveOther3(cursor.getString(cursor.getColumnIndex("SaveOther3")));
			groupBuilder.setSaveOther4(cursor.getString(cursor.getColumnIndex("SaveOther4")));
			
		}catch(Exception e){
			
		}
	
		return groupBuilder.build();
	}
	
	/**
	 * Joins each group detail row for the group to its item row, highest detail sortId first, and
	 * decodes each row with the partial reader. An empty list is returned when nothing matches or
	 * the query fails.
	 */
	public List<CSProto.StGameDB_Item> getGroupAllItem(int groupID)
	{
		List<CSProto.StGameDB_Item> items = 	new ArrayList<CSProto.StGameDB_Item>();
		
		Cursor cursor 		= 	null;
		try
		{
			
			long st=System.currentTimeMillis();
			// groupID is an int, so concatenating it into the SQL text can only add digits and a
			// sign.
			String sqlStr = "select t2.* from t_gamedb_group_detail t1 left join t_gamedb_item t2 on t1.itemId = t2.id " +
					" where t1.groupId =" + groupID + "  order by t1.sortId desc ";
			cursor = 	mDB.rawQuery(sqlStr, null);
			long ed=System.currentTimeMillis();
			// Logs the time from before the query to after rawQuery returns; the second log at ed1
			// includes reading every row.
			Utils.debug("search getGroupAllItem time:"+(ed-st));
			while (cursor.moveToNext()) {
				items.add(getGroupItemXorDecodedPart(cursor));
			}
			long ed1=System.currentTimeMillis();
			Utils.debug("init getGroupAllItem time:"+(ed1-st));
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	public String getGroupAllItemToJson(int groupID)
	{
		return "";
	}
	/**
	 * Selects items whose gameId equals the current app config's game id, bound as a string
	 * argument. There is no ORDER BY, and every row is fully decoded.
	 */
	public List<CSProto.StGameDB_Item> getGroupAllItemNoSort()
	{
		List<CSProto.StGameDB_Item> items = 	new ArrayList<CSProto.StGameDB_Item>();
		Cursor cursor 		= 	null;
		
		
		try
		{
			String sqlStr 	= 	"select * from t_gamedb_item where gameId=?";
			String gameId = AppEngine.getInstance().getAppConfig().getGameID()+"";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{gameId});
			while (cursor.moveToNext())
				items.add(getGroupItemXorDecoded(cursor));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	/**
	 * One row of the item plus table. As a non-static inner class it needs an enclosing helper,
	 * and getItemPlus creates it in that context.
	 */
	public class DBItemPlus{
		public int itemId;
		public String plusKey;
		public String plusStr;
		public int sortId;
	}
	
	/**
	 * Both item id and key are bound as arguments. Rows come in SQLite's order with no ORDER BY.
	 * An empty list is returned when nothing matches or the query fails.
	 */
	public List<DBItemPlus> getItemPlus(int itemid,String key){
		List<DBItemPlus> items = 	new ArrayList<DBItemPlus>();
		Cursor cursor 		= 	null;
		try
		{
			String sqlStr 	= 	"select * from " +TABLE_ITEM_PLUS + " where itemId = ? and plusKey = ?";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{itemid+"",key});
			while (cursor.moveToNext()){
				DBItemPlus dbItemPlus=new DBItemPlus();
				dbItemPlus.itemId=cursor.getInt(cursor.getColumnIndex("itemId"));
				dbItemPlus.plusKey=cursor.getString(cursor.getColumnIndex("plusKey"));
				dbItemPlus.plusStr=cursor.getString(cursor.getColumnIndex("plusStr"));
				dbItemPlus.sortId=cursor.getInt(cursor.getColumnIndex("sortId"));
				items.add(dbItemPlus);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	/**
	 * Returns plusStr of the first entry whose sortId matches, or null when none does, including
	 * for an empty list. Example: sortIds [2, 1, 2] with sortId 2 return the first entry's string.
	 */
	public static String getItemPlusStr(List<DBItemPlus> items,int sortId){
		for (DBItemPlus dbItemPlus:items){
			if(dbItemPlus.sortId==sortId){
				return dbItemPlus.plusStr;
			}
		}
		return null;
	}
	
	/**
	 * The loop keeps overwriting gameItem, so when several rows share the id the last one wins.
	 * null is returned when no row matches or the query fails.
	 */
	public CSProto.StGameDB_Item getGroupItem(int itemID)
	{
		CSProto.StGameDB_Item gameItem 		= 	null;
		Cursor cursor 						= 	null;
		
		try
		{
			String sqlStr 	= 	"select * from " +TABLE_ITEM + " where id = ?";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{itemID+""});
			while (cursor.moveToNext())
				gameItem = getGroupItemXorDecoded(cursor);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return gameItem;
	}
	
	/**
	 * Columns are read by position, so the group table's columns must be ordered as id, gameId,
	 * name, sortId, type, picName for the fields to be filled correctly. Rows come highest sortId
	 * first.
	 */
	public List<CSProto.StGameDB_Group> getGroups(int type)
	{
		List<CSProto.StGameDB_Group> groups 	= 	new ArrayList<CSProto.StGameDB_Group>();
		Cursor cursor 							= 	null;
		
		try
		{
			String sqlStr 	= 	"select * from " +TABLE_GROUP + " where type =? order by sortId desc";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{type+""});
			while (cursor.moveToNext())
			{
				CSProto.StGameDB_Group.Builder groupBuilder 	= 	CSProto.StGameDB_Group.newBuilder();
				groupBuilder.setGroupId(cursor.getInt(0));
				groupBuilder.setGameId(cursor.getInt(1));
				groupBuilder.setName(cursor.getString(2));
				groupBuilder.setSortId(cursor.getInt(3));
				groupBuilder.setType(cursor.getInt(4));		
				groupBuilder.setPicName(cursor.getString(5));
				CSProto.StGameDB_Group group					= 	groupBuilder.build();
				groups.add(group);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return groups;
	}
	
	/**
	 * Same positional mapping as getGroups but without the type filter; the empty argument array
	 * binds nothing.
	 */
	public List<CSProto.StGameDB_Group> getAllGroups()
	{
		List<CSProto.StGameDB_Group> groups 	= 	new ArrayList<CSProto.StGameDB_Group>();
		Cursor cursor 							= 	null;
		
		try
		{
			String sqlStr 	= 	"select * from " +TABLE_GROUP + " order by sortId desc";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{});
			while (cursor.moveToNext())
			{
				CSProto.StGameDB_Group.Builder groupBuilder 	= 	CSProto.StGameDB_Group.newBuilder();
				groupBuilder.setGroupId(cursor.getInt(0));
				groupBuilder.setGameId(cursor.getInt(1));
				groupBuilder.setName(cursor.getString(2));
				groupBuilder.setSortId(cursor.getInt(3));
				groupBuilder.setType(cursor.getInt(4));		
				groupBuilder.setPicName(cursor.getString(5));
				CSProto.StGameDB_Group group					= 	groupBuilder.build();
				groups.add(group);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return groups;
	}
	
	/**
	 * Reads columns 0 to 4 by position as confId, gameId, type, name and confDesc. The table must
	 * keep that order.
	 */
	public List<CSProto.StGameDB_P_Conf> getPConf(int type)
	{
		List<CSProto.StGameDB_P_Conf> pConfs 	= 	new ArrayList<CSProto.StGameDB_P_Conf>();
		Cursor cursor 							= 	null;
		
		try
		{
			String sqlStr 	= 	"select * from " + TABLE_P_CONF + " where type = ?";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{type+""});
			while (cursor.moveToNext())
			{
				CSProto.StGameDB_P_Conf.Builder builder 	= 	CSProto.StGameDB_P_Conf.newBuilder();
				builder.setConfId(cursor.getInt(0));
				builder.setGameId(cursor.getInt(1));
				builder.setType(cursor.getInt(2));
				builder.setName(cursor.getString(3));
				builder.setConfDesc(cursor.getString(4));
				CSProto.StGameDB_P_Conf pConf = builder.build();
				
				pConfs.add(pConf);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return pConfs;
	}
	
	/**
	 * Returns the third column of the last row the cursor yields for the game, and 0 when no row
	 * matches. Values are not compared. There is no catch, so a query error reaches the caller.
	 */
	public int getMaxDBVerCode(int gameID)
	{
		int verCode 				=	0;
		CSProto.StGameResInfo.Builder gameResPackBuilder 	= 	CSProto.StGameResInfo.newBuilder();
		String sqlStr 	= 	"select * from " + TABLE_VERSION + " where  gameId = ? ";
		Cursor cursor 		= 	mDB.rawQuery(sqlStr, new String[]{gameID + ""});
		while (cursor.moveToNext()) {
			gameResPackBuilder.setDataVer(cursor.getInt(2));
			
			verCode = cursor.getInt(2);
		}
		cursor.close();
		
		return verCode;
	}
	/**
	 * The type value is bound as an argument, and rows are ordered by the detail table's sortId,
	 * highest first. An item listed in several groups appears once per detail row. Each row is
	 * fully decoded.
	 */
	public List<CSProto.StGameDB_Item> getGroupAllItemByType(int type)
	{
		List<CSProto.StGameDB_Item> items = 	new ArrayList<CSProto.StGameDB_Item>();
		Cursor cursor 		= 	null;
		
		try
		{
			String sqlStr 	= 	"select  t2.* from t_gamedb_group_detail t1 left join t_gamedb_item t2 on t1.itemId = t2.id" +
								" where type=?  order by t1.sortId desc";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{type + ""});
			while (cursor.moveToNext())
				items.add(getGroupItemXorDecoded(cursor));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	/**
	 * Reads only the item table, with no join and no ORDER BY, and decodes each row with the
	 * partial reader.
	 */
	public List<CSProto.StGameDB_Item> getALlItemByType(int type)
	{
		List<CSProto.StGameDB_Item> items = 	new ArrayList<CSProto.StGameDB_Item>();
		Cursor cursor 		= 	null;
		
		try
		{
			String sqlStr 	= 	"select  * from t_gamedb_item" +
								" where type=? ";
			cursor 		= 	mDB.rawQuery(sqlStr, new String[]{type + ""});
			while (cursor.moveToNext())
				items.add(getGroupItemXorDecodedPart(cursor));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	/**
	 * Selects groups whose type is above 900. One builder serves every row, and each row sets all
	 * six fields before build, so no value carries over from the previous row.
	 */
	public List<CSProto.StGameDB_Group> getALLFBGroup()
	{
		List<CSProto.StGameDB_Group> groups 	= 	new ArrayList<CSProto.StGameDB_Group>();
		Cursor cursor 							= 	null;
		
		try
		{
			String sqlStr 	= 	"select * from " +TABLE_GROUP + "  where type>900";
			cursor 		= 	mDB.rawQuery(sqlStr, null);
			
			CSProto.StGameDB_Group.Builder groupBuilder = 	CSProto.StGameDB_Group.newBuilder();
			while (cursor.moveToNext())
			{
				groupBuilder.setGroupId(cursor.getInt(0));
				groupBuilder.setGameId(cursor.getInt(1));
				groupBuilder.setName(cursor.getString(2));
				groupBuilder.setSortId(cursor.getInt(3));
				groupBuilder.setType(cursor.getInt(4));		
				groupBuilder.setPicName(cursor.getString(5));
				groups.add(groupBuilder.build());
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return groups;
	}
	
	/**
	 * Returns the type of the first row the join yields for the item. It returns -1 when the item
	 * id has no row in the item table. Query errors are not caught and reach the caller.
	 */
	public int getGroupTypeByItem(int itemID)
	{
		// Among the selected columns only gg.type is named type, so getColumnIndex("type") below
		// resolves to the group's type. The == in the WHERE clause is SQLite equality.
		String sqlStr = "select tg.id,gd.itemId,gg.id,gg.type " +
				" from t_gamedb_item tg " +
				" left join t_gamedb_group_detail gd " +
				" on tg.id  = gd.itemId " +
				" left join t_gamedb_group gg " +
				" on gd.groupId = gg.id " +
				" where tg.id==? ";
		// rawQuery runs before the try, so the finally always has a cursor to close.
		Cursor cursor = mDB.rawQuery(sqlStr, new String[]{itemID+""});
		try
		{
		
			while (cursor.moveToNext())
				return cursor.getInt(cursor.getColumnIndex("type"));
		}
		finally
		{
			cursor.close();
		}
		
		return -1;
	}
	
	// XORs the blob in place with a key derived from the game id, ignoring a trailing zero byte.
	public static String xorDecoded(byte[] bytes)
	{
		// Example: game id 7 gives the key "game_7", six bytes under the default charset.
		String XOR_KEY = "game_" + AppEngine.getInstance().getAppConfig().getGameID();
		String mm = "";
		// A null or empty blob decodes to "" without touching the key.
		if (bytes == null || bytes.length == 0)
			return mm;
		
		int len = bytes.length;
		// Only the length used is shortened; the trailing zero byte stays in the array and is left
		// out of the string.
		if (bytes[len - 1] == (byte) 0x00)
			len -= 1;
		
		try
		{
			byte [] keybytes = XOR_KEY.getBytes();
			int keyLen = keybytes.length;
			byte[] result = bytes;
			byte temp;
			// Key bytes repeat by index modulo the key length. Example: with the six-byte key
			// "game_7", index 7 uses key byte 1, 'a'.
			for(int i=0; i < len; i++)
			{
				// Zero bytes are left as they are. A byte equal to its key byte would XOR to zero,
				// so it is also left unchanged. Example: at index 0 the key byte is 'g' (0x67);
				// 0x06 becomes 0x61, while 0x67 stays 0x67.
				if (result[i] == (byte)0x00)
					continue;
				
				temp = (byte)(result[i] ^ keybytes[i % keyLen]);
				if (temp == 0)
					continue;
				result[i] = temp;
			}
			
			// Decodes only the first len bytes as UTF-8. A charset error is swallowed and leaves
			// mm as "".
			mm = new String(result, 0, len, "UTF-8");
		} 
		catch (UnsupportedEncodingException e){}
		
		return mm;
	}
}
