package com.evravio.sdk.download;

/**
 * 下载记录（表 download 的一行）
 */
public class DownloadInfo {
	public String url;
	public String file;
	public String title;
	/** 0/1 等待，2 下载中，3 暂停，4 完成，5 出错 */
	public int status;

	@Override
	public String toString() {
		// Debug text only; status is printed as its number.
		return url + " -> " + file + " (" + status + ")";
	}
}
