/*
 * Builds an image notice on the main thread, with the caller waiting through onUiThread, then
 * returns it while the image is still loading. A background thread downloads the bitmap with
 * loadBitmap and posts it to the ImageView, so the dialog may appear empty at first and stays
 * empty if the download fails. No close listener is passed, so the back key cancels and the × only
 * dismisses.
 */
package cn.callenia.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 融合层的图片公告框：点击图片打开链接并关闭公告
 */
public class NoticeAdDialog extends NoticeDialog {

	NoticeAdDialog(Activity activity, String title, String url, String urlType) {
		super(activity, title, url, urlType, null);
	}

	public static Dialog newNoticeAdDialog(final Activity activity, final String imageUrl, final String url,
			final String title, final String urlType) {
		return onUiThread(activity, new Callable<Dialog>() {
			@Override
			public Dialog call() {
				final NoticeAdDialog dialog = new NoticeAdDialog(activity, title, url, urlType);
				final ImageView image = new ImageView(activity);
				image.setAdjustViewBounds(true);
				// Caps the image height at three fifths of the screen, so a 1920 px tall screen
				// gives at most 1152 px; adjustViewBounds keeps the aspect ratio.
				image.setMaxHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the link first, then dismisses; with an empty url only the dismiss
						// has an effect.
						dialog.openUrl();
						dialog.dismiss();
					}
				});
				dialog.body.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap bitmap = loadBitmap(imageUrl);
						if (bitmap != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									image.setImageBitmap(bitmap);
								}
							});
						}
					}
				}).start();
				return dialog;
			}
		});
	}

	/**
	 * Uses 10-second connect and read timeouts; any exception or undecodable data gives null,
	 * which the caller treats as no image.
	 */
	static Bitmap loadBitmap(String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
