/*
 * Opens the app's SQLite database and creates its tables on first use: a user table keyed by
 * user_ddid, a key/value cache table keyed by db_key with a timestamp, and four identically shaped
 * tables, Channel1 to Channel4. onUpgrade only reruns onCreate, and every statement uses "if not
 * exists". An upgrade therefore adds missing tables but never alters or drops existing ones.
 */
package com.SydaRia.Chat.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
	
	private Context context;
	private static final String DB_NAME = "dorriren.db";
	/**
	 * Raising VERSION triggers onUpgrade, which as written only creates tables that are absent.
	 */
	private static final int VERSION = 1;
	
	private static final String TABLE_USER = "user_table";
	private static final String DDID = "user_ddid";
	private static final String USERNAME = "user_name";
	private static final String NICKNAME = "user_nickname";
	private static final String SEX = "user_sex";
	private static final String HEADURL = "user_headurl";
	private static final String JIFEN = "user_jifen";
	private static final String TOKEN = "user_token";
	private static final String MONEY = "user_money";
	private static final String CONSTS = "user_consts";
	private static final String FEELINGS = "user_feelings";
	private static final String RANK = "user_rank";
	private static final String PHOTOARRAY = "user_photoarray";
	
	/**
	 * The cache table and column names are public so other code can build queries against them;
	 * the user column names stay private.
	 */
	public static final String TABLE_CACHEDATA = "db_cachedata";
	public static final String KEY = "db_key";
	public static final String VALUE = "db_value";
	public static final String TIMESTAMP = "db_timestamp";
	
	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The first two tables are each created in their own try block, so an SQLException on the
		// user table still lets the cache table be created. The Channel loop has no such guard.
		try {
			String sql = "create table if not exists user_table(" +
					DDID + " INTEGER PRIMARY KEY , " +
					USERNAME + " TEXT , " +
					NICKNAME + " TEXT , " +
					SEX + " TEXT , " +
					HEADURL + " TEXT , " +
					MONEY + " DOUBLE , " + 
					JIFEN + " INTEGER , " +
					TOKEN + " TEXT , " +
					CONSTS + " TEXT ," +
					FEELINGS + " TEXT ," + 
					RANK + " TEXT ," +
					PHOTOARRAY + " TEXT )";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			String sql = "create table if not exists db_cachedata(" + KEY + " TEXT PRIMARY KEY, " 
					+ VALUE + " TEXT , " + TIMESTAMP + " INTEGER)";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// ChannelManage's channel tables (DBSQLHelper)
		for (int i = 1; i <= 4; i++) {
			db.execSQL("create table if not exists Channel" + i
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, orderId INTEGER, selected INTEGER)");
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
