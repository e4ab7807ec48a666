package com.SydaRia.Chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.SydaRia.Chat.util.SQLHelper;

/** The app's database (SQLHelper), with the channel tables Channel1 to Channel4 of ChannelManage too. */
public class DBSQLHelper extends SQLHelper {

	public DBSQLHelper(Context context) {
		super(context);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		for (int i = 1; i <= 4; i++) {
			db.execSQL("create table if not exists Channel" + i
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, orderId INTEGER, selected INTEGER)");
		}
	}
}
