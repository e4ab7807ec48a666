/*
 * Reads and writes the rows of a named channel table through DBSQLHelper; each call opens its own
 * database and closes it before returning, and the caller names the table on every call.
 */
package com.SydaRia.Chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SydaRia.Chat.bean.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rows of a channel table (DBSQLHelper) as maps of column name to text. */
public class ChannelDao {
	private DBSQLHelper helper;

	public ChannelDao(Context context) {
		helper = new DBSQLHelper(context);
	}

	public boolean addCache(String tableName, ChannelItem item) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("name", item.getName());
			values.put("orderId", item.getOrderId());
			values.put("selected", item.getSelected());
			// SQLite insert returns -1 on failure, such as a constraint conflict, so true means a
			// row was added.
			return db.insert(tableName, null, values) != -1;
		} finally {
			db.close();
		}
	}

	/** The rows that match, in their saved order. */
	public List<Map<String, String>> listCache(String tableName, String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// A null projection returns every column, and a null selection returns every row; rows
			// come back sorted by orderId ascending.
			Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, "orderId");
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// getString turns every column into text, so an id of 3 comes back as "3".
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
			cursor.close();
		} finally {
			db.close();
		}
		return list;
	}

	public void clearFeedTable(String tableName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM " + tableName + ";");
		// Resets the table's AUTOINCREMENT counter in sqlite_sequence, so the next generated key
		// starts again at 1.
		db.execSQL("update sqlite_sequence set seq=0 where name=?", new Object[] { tableName });
		db.close();
	}
}
