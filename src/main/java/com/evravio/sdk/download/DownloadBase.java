package com.evravio.sdk.download;

/**
 * 下载基类
 */
public abstract class DownloadBase<T> {

}
