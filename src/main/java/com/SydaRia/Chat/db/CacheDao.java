/*
 * Key/value store over any table with db_key, db_value and db_timestamp columns, reached through
 * DBSQLHelper. Each public read or write method opens the database itself and closes it in
 * finally, and turns any exception into false, an empty string or the map built so far. Writes
 * stamp rows with the current time, and get uses that stamp to treat old entries as absent.
 */
package com.SydaRia.Chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class CacheDao {
	private DBSQLHelper helper = null;

	public CacheDao(Context context) {
		this.helper = new DBSQLHelper(context);
	}

	public boolean put(String tableName, String key, String value) {
		SQLiteDatabase db = null;
		try
		{
			db = this.helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("db_key", key);
			values.put("db_value", value);
			values.put("db_timestamp", System.currentTimeMillis());
			// SQLiteDatabase.insert returns -1 on failure, so any other row id counts as success.
			if (db.insert(tableName, null, values) != -1L) {
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (db != null)
				db.close();
		}
	}

	public boolean delete(String tableName, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try
		{
			db = this.helper.getWritableDatabase();
			int count = db.delete(tableName, whereClause, whereArgs);
			// False also when no row matched, not only on error.
			if (count > 0) {
				return true;
			}
			return false;
		}
		catch (Exception e) {
			return false;
		}
		finally {
			if (db != null)
				db.close();
		}

	}

	public boolean update(String tableName, String key, String value) {
		 SQLiteDatabase db = null;
		 try {
		      db = this.helper.getWritableDatabase();
		      ContentValues values = new ContentValues();
		      values.put("db_key", key);
		      values.put("db_value", value);
		      values.put("db_timestamp", System.currentTimeMillis());
		      String[] args = new String[1];
		      args[0]=key;
		      // Rewrites value and timestamp of the rows with this key; false when no row has it,
		      // in which case nothing is inserted.
		      int count = db.update(tableName, values, "db_key=?", args);
		      if (count > 0) {
		        return true;
		      }
		      return false;
		    } catch (Exception e) {
		      return false;
		    }
		    finally {
		      if (db != null)
		        db.close();
		    }
	}

	/**
	 * Example: a row stamped 1,000,000 read with timeOut 60,000 gives "" from 1,060,000 on. ""
	 * also means no row or an error, including a null timeOut failing on unboxing.
	 */
	public String get(String tableName, String id, Long timeOut){
		SQLiteDatabase db = null;
		try{
			db = this.helper.getReadableDatabase();
			String[] whereArgs = {id};
			Cursor cursor = db.query(true, tableName,
					new String[] { "db_key", "db_value", "db_timestamp" }, "db_key=?",
					whereArgs, null, null, null, null);

			if (cursor.getCount() < 1) {
				cursor.close();
				return "";
			}

			cursor.moveToFirst();
			String value = cursor.getString(1);
			Long date = cursor.getLong(2);
			cursor.close();
			if (System.currentTimeMillis() >= date + timeOut){
				return "";
			}
			return value;
		}
		catch (Exception e){
			return "";
		}
		finally	{
			if (db != null)
				db.close();
		}
	}

	public Map<String, String> getAllValue(String tableName) {
		SQLiteDatabase db = null;
		Map<String, String> map = new HashMap();
		try {
			db = this.helper.getReadableDatabase();
			Cursor cursor = db.query(true, tableName, null, null, null, null, null, null, null);
			int colsLen = cursor.getColumnCount();
			while (true) {
				if (!cursor.moveToNext()) {
					break;
				}
				for (int j = 0; j < colsLen; j++) {
					// Maps the first column to the second; a later row with the same key
					// overwrites the earlier value.
					String key = cursor.getString(0);
					String value = cursor.getString(1);
					map.put(key, value);
				}
			}
			cursor.close();
			return map;
		}
		catch (Exception e) {
			return map;
		} finally {
			if (db != null)
				db.close();
		}

	}

	public void clearFeedTable(String tableName) {
		// Table name goes straight into the SQL text, so it must be a real table name. This method
		// and revertSeq leave their database open.
		String sql = "DELETE FROM " + tableName + ";";
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL(sql);
		revertSeq(tableName);
	}
	private void revertSeq(String tableName) {
		  // Resets the AUTOINCREMENT counter in sqlite_sequence so ids of new rows start again
		  // from 1.
		  String sql = "update sqlite_sequence set seq=0 where name=?";
		  SQLiteDatabase db = this.helper.getWritableDatabase();
		  db.execSQL(sql, new Object[]{tableName});
	}
}
