/*
 * Keeps an in-memory list of download tasks in step with the "download" table of the SQLite
 * database. On construction it reads every stored row into a DownloadTask. Later tasks are stored
 * with an update-then-insert keyed on url and file before they join the list, and updateRecord
 * rewrites a row that already exists.
 */
package com.evravio.sdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evravio.sdk.database.DatabaseHelper;
import com.evravio.sdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {
	private DownloadManager downloadManager;
	private SQLiteDatabase database;
	private List<DownloadTask> tasks;

	public DownloadQueue(Context context, DownloadManager downloadManager) {
		tasks = new ArrayList<DownloadTask>();
		this.downloadManager = downloadManager;
		database = new DatabaseHelper(context).getWritableDatabase();
		// Runs last because building each DownloadTask in loadTasks needs downloadManager and the
		// database to be set already.
		loadTasks(context);
	}

	/**
	 * 加载数据库中的数据,和实例化DownloadTask
	 */
	private void loadTasks(Context context) {
		if (database != null) {
			Cursor cursor = database.query("download", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadTask task = new DownloadTask(context, downloadManager, new DownloadInfoMapper().fromCursor(cursor));
					// Stored statuses 0, 1 and 2 are changed to 5 on load, and any other status is
					// kept as read.
					switch (task.getStatus()) {
					case 0:
					case 1:
					case 2:
						task.status = 5;
						break;
					default:
						break;
					}
					tasks.add(task);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	}

	/**
	 * Updates first and inserts only when no row matched url and file. For example, a new url
	 * updates 0 rows and the insert then returns a row id; -1 from the insert, or a null database,
	 * gives false.
	 */
	private boolean upsertRecord(DownloadInfo downloadInfo) {
		boolean flag = true;
		SdkLogger.logDebug("add to library -> " + downloadInfo);
		if (database != null) {
			ContentValues cv = new DownloadInfoMapper().toContentValues(downloadInfo);
			String[] param = new String[] { downloadInfo.url, downloadInfo.file };
			long row_count = database.update("download", cv, "url=? and file=? ", param);
			SdkLogger.logDebug("update row_count -> " + row_count);
			if (row_count == 0) {
				long row_id = database.insert("download", null, cv);
				SdkLogger.logDebug("insert return row_id -> " + row_id);
				return row_id == -1 ? false : flag;
			}
			return flag;
		}
		return false;
	}

	public List<DownloadTask> getTasks() {
		return tasks;
	}

	public boolean queueDownload(DownloadTask task) {
		boolean flag = true;
		SdkLogger.logDebug("queueDownload-------------");
		// State 2 tasks join the list without touching the database. Other tasks join only if
		// upsertRecord succeeds; otherwise false is returned and the list is left unchanged.
		if (task.getState() == 2) {
			tasks.add(task);
		} else if (upsertRecord(task.getDownloadInfo())) {
			tasks.add(task);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Never inserts: returns true only when at least one row with the same url and file was
	 * rewritten.
	 */
	protected boolean updateRecord(DownloadInfo downloadInfo) {
		boolean flag = false;
		if (database != null) {
			ContentValues cv = new DownloadInfoMapper().toContentValues(downloadInfo);
			String[] param = new String[] { downloadInfo.url, downloadInfo.file };
			long row_count = database.update("download", cv, "url=? and file=? ", param);
			if (row_count >= 1)
				flag = true;
		}
		return flag;
	}
}
