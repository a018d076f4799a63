/*
 * Checked exception for download protocol errors, created with or without a message.
 */
package com.evravio.sdk.download;

/**
 * 下载协议相关的异常
 */
class DownloadProtocolException extends Exception {

	private static final long serialVersionUID = -2366271190572797882L;

	public DownloadProtocolException() {
		super();
	}

	public DownloadProtocolException(String msg) {
		super(msg);
	}

}
