package com.evravio.sdk.ui.picker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evravio.sdk.util.SdkLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the bundled "regions" raw resource to a file path and opens it as an SQLite database.
 */
public class DBManager {

	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.evravio.sdk";
	/**
	 * With the usual data directory "/data" this gives "/data/data/com.evravio.sdk"; openDatabase
	 * uses the host app's own data directory instead, since the package name may differ.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	public static final String DB_NAME = "regions.db"; 

	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns null if copying fails with an IOException, so callers must check the result.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase db = null;
		try {
			SdkLogger.logDebug("dbfile:" + dbfile);
			File file = new File(dbfile);
			// Any existing copy is removed so the bundled raw resource is always copied fresh
			if (file.exists()) {
				SdkLogger.logDebug("db文件存在,删除");
				file.delete();
			}
			if (!file.exists()) {
				SdkLogger.logDebug("文件不存在");
				int id = context.getResources().getIdentifier("regions", "raw",
						context.getPackageName());
				InputStream is = context.getResources().openRawResource(id);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				SdkLogger.logDebug("db文件读入成功");
			} else {
				SdkLogger.logDebug("文件存在");
			}
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			SdkLogger.logDebug("File not found");
			e.printStackTrace();
		} catch (IOException e) {
			SdkLogger.logDebug("IO exception");
			e.printStackTrace();
		}

		return db;
	}

	/**
	 * Does nothing while database is null: before openDatabase() or after a failed copy.
	 */
	public void closeDatabase() {
		if (this.database != null) {
			this.database.close();
		}
	}

	public void openDatabase() {
		this.database = this.openDatabase(context.getApplicationInfo().dataDir + "/" + DB_NAME);
	}


}
