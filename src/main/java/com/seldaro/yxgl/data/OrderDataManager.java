/*
 * Reads stored orders back from serialized blobs and deletes one by its order id, which is the
 * table's primary key. A lazily made shared instance gives access to both methods.
 */
package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.database.Cursor;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Paid orders whose new status the server has not yet confirmed; kept in the database.
 */
public class OrderDataManager {
	private static OrderDataManager sInstance;

	public static synchronized OrderDataManager getInstance() {
		if (sInstance == null)
			sInstance = new OrderDataManager();
		return sInstance;
	}

	public List<CSProto.OrderStruct> getAllOrderInfo() {
		List<CSProto.OrderStruct> list = new ArrayList<CSProto.OrderStruct>();
		// There is no ORDER BY, so the list comes back in whatever order SQLite yields.
		Cursor c = AppEngine.getInstance().getDBHelper().getDB().rawQuery("SELECT data FROM tb_order", null);
		try {
			while (c.moveToNext())
				list.add(CSProto.OrderStruct.parseFrom(c.getBlob(0)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteOrderInfo(String orderId) {
		// An id with no row deletes nothing.
		AppEngine.getInstance().getDBHelper().getDB().delete("tb_order", "order_id=?", new String[]{orderId});
	}
}
