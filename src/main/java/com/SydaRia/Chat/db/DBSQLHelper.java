/*
 * Adds nothing to SQLHelper, so it opens the same database and schema; ChannelDao gets its
 * connections from it.
 */
package com.SydaRia.Chat.db;

import android.content.Context;

import com.SydaRia.Chat.util.SQLHelper;

/** The app's database (SQLHelper), which holds the channel tables Channel1 to Channel4 of ChannelManage too. */
public class DBSQLHelper extends SQLHelper {

	public DBSQLHelper(Context context) {
		super(context);
	}
}
