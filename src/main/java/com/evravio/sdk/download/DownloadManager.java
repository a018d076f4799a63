package com.evravio.sdk.download;

/**
 * 下载队列和任务所属的管理器；目前只作为类型使用
 */
public class DownloadManager {

}
