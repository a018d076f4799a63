/*
 * Converts between a row of the download table and a DownloadInfo, matching columns by name in
 * both directions.
 */
package com.evravio.sdk.download;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadInfoMapper {

	public DownloadInfo fromCursor(Cursor cursor) {
		DownloadInfo info = new DownloadInfo();
		// The cursor must already be on a row. getColumnIndexOrThrow throws
		// IllegalArgumentException if the query lacks the column.
		info.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		info.file = cursor.getString(cursor.getColumnIndexOrThrow("file"));
		info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		info.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		return info;
	}

	public ContentValues toContentValues(DownloadInfo info) {
		ContentValues cv = new ContentValues();
		// No _id is put, so inserting these values creates a new row instead of updating an
		// existing one.
		cv.put("url", info.url);
		cv.put("file", info.file);
		cv.put("title", info.title);
		cv.put("status", info.status);
		return cv;
	}
}
