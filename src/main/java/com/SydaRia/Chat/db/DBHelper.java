/*
 * Declares the schema of dbadapter.db, version 1; SQLiteOpenHelper runs onCreate only once, when
 * the file is first opened and does not exist yet.
 */
package com.SydaRia.Chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** DBAdapter's database: addresses, liked products, the user, favourite jokes and the cart. */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "dbadapter.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_address(address_id INTEGER PRIMARY KEY AUTOINCREMENT, address_owner TEXT,"
				+ " address_phone TEXT, address_city TEXT, address_street TEXT)");
		// UNIQUE(userid, product_id) allows one row per user and product; a second insert of the
		// same pair fails.
		db.execSQL("create table t_mylove(_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, product_id INTEGER,"
				+ " product_icon TEXT, UNIQUE(userid, product_id))");
		db.execSQL("create table t_user(userid TEXT PRIMARY KEY, usernick TEXT, usericon TEXT)");
		// t_shouc has the same pair rule, on userid and joke_id.
		db.execSQL("create table t_shouc(_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, joke_id INTEGER,"
				+ " UNIQUE(userid, joke_id))");
		db.execSQL("create table t_buycar(_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER,"
				+ " product_price_old DOUBLE, product_price DOUBLE)");
	}

	/**
	 * No upgrade steps exist, so raising the version number alone leaves existing tables
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
