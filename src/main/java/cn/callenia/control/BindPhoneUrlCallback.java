/*
 * Forwards the outcome of a bind-phone URL request. A returned URL is opened through
 * impl.openGmPage on the main thread, and a failure goes to impl's webCallback.
 */
package cn.callenia.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.callenia.common.api.FishCallback;

/**
 * 绑定手机页面地址：成功则在主线程打开该页面，失败交给游戏传入的回调
 */
class BindPhoneUrlCallback implements FishCallback {

	final CommonSdkMangerImpl impl;
	final Context context;

	BindPhoneUrlCallback(CommonSdkMangerImpl commonSdkMangerImpl, Context context) {
		impl = commonSdkMangerImpl;
		this.context = context;
	}

	@Override
	public void onSuccess(final String url) {
		// onSuccess may arrive on a worker thread. Posting to the main looper runs openGmPage on
		// the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				impl.openGmPage(context, url);
			}
		});
	}

	@Override
	public void onFailure(String msg, int code) {
		// If no webCallback is set, the failure is dropped without any notice.
		if (impl.webCallback != null) {
			impl.webCallback.onFailure(msg, code);
		}
	}
}
