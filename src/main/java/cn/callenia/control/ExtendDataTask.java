package cn.callenia.control;

import android.app.Activity;
import android.os.Looper;

import cn.callenia.common.entry.ExtendData;
import cn.callenia.control.api.ApiClient;

/**
 * Uploads role-login data on its own thread; its Looper is quit after the request, so the thread ends.
 */
class ExtendDataTask implements Runnable {
	final CommonSdkImpl impl;
	final Activity activity;
	final ExtendData data;

	ExtendDataTask(CommonSdkImpl commonSdkImpl, Activity activity,
			ExtendData extend) {
		impl = commonSdkImpl;
		this.activity = activity;
		data = extend;
	}

	@Override
	public void run() {
		Looper.prepare();
		ApiClient.getInstance(activity).roleLogin(
				data,null);
		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
