/*
 * Turns an image Uri from the gallery into a file path. A file Uri gives its path directly; any
 * other Uri asks the content resolver for the media store's DATA column.
 */
package com.SydaRia.Chat.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把相册返回的 Uri 转成文件路径
 */
public class URIUtil {

	/**
	 * A file Uri gives its path; a content Uri the media store's DATA column, or null when the
	 * store has no such row.
	 */
	public static String uriToPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// Closing in finally releases the cursor on every return path, including a row with a
			// null value.
			cursor.close();
		}
	}
}
