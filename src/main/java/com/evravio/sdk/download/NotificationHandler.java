/*
 * Shows a status-bar notification for each download task, driven by the status changes and
 * progress reports of the DownloadStatusListener callbacks. Each task uses one notification slot
 * under its notification id, so every post replaces the one before. updateStatus fetches the
 * NotificationManager that showNotification posts through, so it must run before onProgress. The
 * two progress fields limit how often progress refreshes are posted after a start.
 */
package com.evravio.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evravio.sdk.util.FishStorage;

public class NotificationHandler implements DownloadStatusListener {
	private Context context;
	private Notification notification;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private int lastProgress = 0;
	/**
	 * Progress at the last posted refresh. A value of 0 means nothing has been posted since the
	 * last start (status 2), and it forces the next refresh.
	 */
	private int lastNotifiedProgress = 0;

	public NotificationHandler(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new Notification on each call. The downloading icon makes it ongoing; any other
	 * icon lets a tap clear it.
	 */
	private void showNotification(DownloadTask task, String tickerText,
			String contentTitle, String contentText, int notificationId, int ico) {
		notification = new Notification(ico, tickerText,
				System.currentTimeMillis());

		if (ico == android.R.drawable.stat_sys_download)
			// 下载中的通知常驻，不会被清除
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		else
			notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 指定客户端下载完成之后,安装程序
		if (ico == android.R.drawable.stat_sys_upload_done) {
			// A finished download opens the task's file as an APK package archive in a new task,
			// with request code 1. Other icons get an empty intent with request code 0.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(task.getFile()),
					"application/vnd.android.package-archive");

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntent = PendingIntent.getActivity(context, 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					pendingIntent);
		} else {
			Intent intent = new Intent();
			pendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					pendingIntent);
		}

		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void updateStatus(DownloadTask task, int status) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Statuses 3, 4 and 5 cancel the old notification before posting one with a new icon.
		// Status 4 also starts the APK install, and unknown statuses do nothing.
		switch (status) {
		case 2:// 开始下载
			// Resetting to 0 means the first progress report after a start always posts a refresh.
			lastNotifiedProgress = 0;
			showNotification(task, task.getTitle(), "", "", task.getNotificationId(),
					android.R.drawable.stat_sys_download);
			break;
		case 3: // 暂停时
			notificationManager.cancel(task.getNotificationId());
			showNotification(task, task.getTitle(), task.getTitle() + "", "",
					task.getNotificationId(),
					android.R.drawable.ic_media_pause);
			break;
		case 4:// 下载完成
			notificationManager.cancel(task.getNotificationId());// 要先进行取消再进行返回
			showNotification(task, task.getTitle(), task.getTitle() + "", "",
					task.getNotificationId(),
					android.R.drawable.stat_sys_upload_done);
			FishStorage.installApk(task.getContext(), task.getFile());
			break;
		case 5:// 下载错误
			notificationManager.cancel(task.getNotificationId());
			showNotification(task, task.getTitle(), task.getTitle() + "", "",
					task.getNotificationId(),
					android.R.drawable.stat_sys_warning);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgress(DownloadTask task, long length) {
		lastProgress = task.getProgress();
		// 每增加5%左右才刷新一次通知
		if ((lastProgress < 100 || lastNotifiedProgress == 0)
				&& (lastNotifiedProgress == 0 || lastProgress
						- lastNotifiedProgress > 5)) {
			// Posts only when progress has moved more than 5 points since the last refresh, or
			// when nothing has been posted yet. For example, from 3, progress 8 is skipped and 9
			// is shown; 100 is skipped once any refresh has happened, so completion is left to
			// status 4.
			lastNotifiedProgress = lastProgress;
			showNotification(task, task.getTitle(), task.getTitle() + "",
					lastProgress + "",
					task.getNotificationId(),
					android.R.drawable.stat_sys_download);
		}
	}

}
