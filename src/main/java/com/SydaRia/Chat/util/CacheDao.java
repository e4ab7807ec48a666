/*
 * Stores cached strings in SQLite tables with db_key, db_value and db_timestamp columns, through
 * an SQLHelper made from the given context. Each of put, delete, update, get and getAllValue opens
 * the database, does one operation and closes it, and turns any exception into a false, empty or
 * partial result. get treats a row as valid only for a timeout measured from its stored timestamp.
 */
package com.SydaRia.Chat.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class CacheDao {

	private SQLHelper helper;

	/**
	 * 构造CacheDao
	 */
	public CacheDao(Context context) {
		helper = new SQLHelper(context);
	}

	/**
	 * 写入缓存到数据库
	 */
	public boolean put(String tableName, String cacheKey, String cacheValue) {
		// Inserts a new row each time rather than replacing one with the same key. A -1 from
		// insert, or any exception, gives false.
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("db_key", cacheKey);
			cv.put("db_value", cacheValue);
			cv.put("db_timestamp", System.currentTimeMillis());
			if (db.insert(tableName, null, cv) != -1) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 从数据库中删除缓存
	 */
	public boolean delete(String tableName, String whereClause,
			String[] whereArgs) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			int count = db.delete(tableName, whereClause, whereArgs);
			if (count > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 执行数据库更新
	 */
	public boolean update(String tableName, String cacheKey, String cacheValue) {
		// Rewrites every row with this key and refreshes its timestamp. It returns false when no
		// row matches, so a caller can fall back to put.
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			// cache exist in sqlite, update it
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("db_key", cacheKey);
			cv.put("db_value", cacheValue);
			cv.put("db_timestamp", System.currentTimeMillis());
			String whereClause = "db_key=?";
			String[] whereArgs = { cacheKey };
			int count = db.update(tableName, cv, whereClause, whereArgs);
			if (count > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 从数据库中读取缓存
	 */
	public String get(String tableName, String cacheKey, Long cacheTimeOut) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			String selection = "db_key=?";
			String[] selectionArgs = { cacheKey };
			String[] columns = { "db_key",
					"db_value",
					"db_timestamp" };
			Cursor c = db.query(true, tableName, columns, selection,
					selectionArgs, null, null, null, null);
			// A missing key gives an empty string, the same result as an expired entry or an
			// error.
			if (c.getCount() < 1) {
				c.close();
				return "";
			}
			c.moveToFirst();
			String cacheValue = c.getString(1);
			Long lastDate = c.getLong(2);
			c.close();
			Long curDate = System.currentTimeMillis();
			// E.g. with a value stored at 1000 ms and a timeout of 60000, the value is returned
			// while the clock is below 61000.
			if (curDate < (lastDate + cacheTimeOut)) {
				return cacheValue;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return "";
	}

	/**
	 * 从数据库中读取缓存,以map形式返回全部结果
	 */
	public Map<String, String> getAllValue(String tableName) {
		SQLiteDatabase db = null;
		Map<String, String> values = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			Cursor c = db.query(true, tableName, null, null, null, null, null,
					null, null);
			int cols_len = c.getColumnCount();
			// Each row's first column becomes the key and its second column the value, and a later
			// row with the same key overwrites the earlier one.
			while (c.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					String k = c.getString(0);
					String v = c.getString(1);
					values.put(k, v);
				}
			}
			c.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return values;
	}

	/**
	 * 根据表名清空相关表的缓存值
	 */
	public void clearFeedTable(String tableName) {
		String sql = "DELETE FROM " + tableName + ";";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		revertSeq(tableName);
	}

	/**
	 * 删除数据表中缓存后复位
	 */
	private void revertSeq(String tableName) {
		// Resets this table's counter in SQLite's sqlite_sequence, so AUTOINCREMENT ids start
		// again from 1 if the table uses one.
		String sql = "update sqlite_sequence set seq=0 where name=?";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql, new Object[] { tableName });
	}
}
