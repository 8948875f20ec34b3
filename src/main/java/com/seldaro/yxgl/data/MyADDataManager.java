/*
 * Caches server banner messages in the tb_ad SQLite table, one serialized BannerInfo per row, with
 * an optional in-memory copy. addAdList replaces the rows with a new list, getBannerList parses
 * every row back, and getBannerListInMemoery loads that result once and reuses it until forceDb is
 * true. The database is fetched from the engine's DB helper on each call.
 */
package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

public class MyADDataManager {
    private static final int MAX_ITEMS = 100;
    private final Context mContext;
    /**
     * Null until first read through getBannerListInMemoery; addAdList doesn't refresh it, so pass
     * forceDb true after a write to see the new rows.
     */
    private List<CSProto.BannerInfo> mAdList;

    public MyADDataManager(Context ctx) {
        mContext = ctx;
        mAdList = null;
    }

    public List<CSProto.BannerInfo> getBannerList() {
        List<CSProto.BannerInfo> adList = new ArrayList<CSProto.BannerInfo>();
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM tb_ad", null);
            while (cursor.moveToNext()) {
                // Column 1 holds the serialized banner bytes; a parse failure ends the loop, and
                // the banners read before it are still returned.
                byte[] content = cursor.getBlob(1);
                CSProto.BannerInfo banner = CSProto.BannerInfo.parseFrom(content);
                adList.add(banner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return adList;
    }

    public List<CSProto.BannerInfo> getBannerListInMemoery(boolean forceDb) {
        if (mAdList == null || forceDb) {
            mAdList = getBannerList();
        }
        return mAdList;
    }

    public List<CSProto.BannerInfo> getBannerListInMemoery() {
        return getBannerListInMemoery(false);
    }

    public boolean addAdList(List<CSProto.BannerInfo> adList) {
        if (adList != null && adList.size() > 0) {
            SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

            Cursor cursor = null;
            try {
                // clearADList wraps its errors in RuntimeException, which this catch turns into
                // false; a failure while inserting also returns false with the rows inserted so
                // far left in the table.
                clearADList();
                for (int i = 0; i < adList.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("adinfo", adList.get(i).toByteArray());
                    db.insert("tb_ad", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return true;
        }
        return false;
    }

    public void clearADList() {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();

        Cursor cursor = null;
        try {
            // Reads every mid, highest first, and deletes those rows one by one; an empty table
            // deletes nothing.
            cursor = db.query("tb_ad", new String[]{"mid"}, null, null, null, null, "mid DESC");

            while (cursor.moveToNext()) {
                int mid = cursor.getInt(0);
                db.delete("tb_ad", "mid=" + mid, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
