/*
 * Opens or creates the download database at schema version 1. It has one table whose column names
 * match those DownloadInfoMapper reads and writes.
 */
package com.evravio.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库，表 download
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "fish_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id autoincrements, so an insert that leaves it out gets a new id.
		db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file TEXT, title TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so all stored download
		// records are lost.
		db.execSQL("DROP TABLE IF EXISTS download");
		onCreate(db);
	}
}
