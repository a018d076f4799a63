/*
 * Callback that receives a task together with its new status or a byte count.
 */
package com.evravio.sdk.download;

/**
 * 下载状态和进度的监听
 */
public interface DownloadStatusListener {
	void updateStatus(DownloadTask task, int status);

	void onProgress(DownloadTask task, long length);
}
