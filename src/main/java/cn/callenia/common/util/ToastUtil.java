/*
 * Shows a short toast from any thread.
 */
package cn.callenia.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 可在任意线程调用，提示总在主线程显示
	 */
	public static void toastInfo(final Context context, final String msg) {
		// A null context or a null or empty message shows nothing; otherwise the toast is posted
		// to the main looper and appears after this returns.
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
