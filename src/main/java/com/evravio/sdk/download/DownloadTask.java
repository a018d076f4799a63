/*
 * Downloads one URL to the file named in its DownloadInfo. start sets status 2 and runs download
 * on a ThreadManager worker. download streams the body into a .tmp sibling, counts bytes into
 * length against total, and then renames the temp file to the target. Success sets status 4. Any
 * exception deletes the temp file and sets 5, and the final code is copied into downloadInfo.
 */
package com.evravio.sdk.download;

import android.content.Context;

import com.evravio.sdk.util.SdkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 把一个 URL 下载到文件（先写 .tmp，完成后改名，父目录不存在时自动创建）
 */
public class DownloadTask extends DownloadBase<DownloadInfo> {
	private Context context;
	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;
	private int notificationId;
	int status;
	private long length;
	private long total;

	public DownloadTask(Context context, String url, File file, int notificationId) {
		this.context = context;
		this.notificationId = notificationId;
		downloadInfo = new DownloadInfo();
		downloadInfo.url = url;
		downloadInfo.file = file.getPath();
		downloadInfo.title = file.getName();
	}

	public DownloadTask(Context context, DownloadManager downloadManager, DownloadInfo downloadInfo) {
		this.context = context;
		this.downloadManager = downloadManager;
		this.downloadInfo = downloadInfo;
		// A task built from a saved record starts with that record's status. One built from a URL
		// starts at 0 with no manager.
		this.status = downloadInfo.status;
	}

	public void start() {
		// Set before the worker runs, so getStatus reports 2 as soon as start returns.
		status = 2;
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
	}

	private void download() {
		File file = getFile();
		File temp = new File(file.getPath() + ".tmp");
		try {
			HttpClient client = NetworkUtils.createHttpClient(context);
			// A null client is turned into an IOException so it takes the same failure path: temp
			// file deleted and status 5.
			if (client == null) {
				throw new IOException("no network");
			}
			HttpResponse response = client.execute(new HttpGet(downloadInfo.url));
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				throw new DownloadProtocolException("status " + code);
			}
			HttpEntity entity = response.getEntity();
			// getContentLength is -1 when the server sends no length, and then getProgress stays
			// 0.
			total = entity.getContentLength();
			NetworkUtils.ensureParentDirs(file);
			InputStream in = entity.getContent();
			// Writing to the .tmp sibling means the target path appears only after the whole body
			// is saved.
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					length += n;
				}
			} finally {
				in.close();
				out.close();
			}
			// renameTo returns false instead of throwing, so this check sends a failed rename to
			// the error path.
			if (!temp.renameTo(file)) {
				throw new IOException("rename failed: " + file);
			}
			status = 4;
		} catch (Exception e) {
			SdkLogger.logDebug("download failed: " + downloadInfo.url + " " + e);
			NetworkUtils.deleteFile(temp);
			status = 5;
		}
		// Copies the outcome into the record, so code that saves downloadInfo later stores the
		// final status.
		downloadInfo.status = status;
	}

	public int getStatus() {
		return status;
	}

	public int getState() {
		return status;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public String getTitle() {
		return downloadInfo.title;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public File getFile() {
		return new File(downloadInfo.file);
	}

	public Context getContext() {
		return context;
	}

	/** 0-100 */
	public int getProgress() {
		// Multiplies in long before dividing. For example, length 512 of total 2048 gives 51200 /
		// 2048 = 25.
		return total > 0 ? (int) (length * 100 / total) : 0;
	}
}
