package cn.callenia.control;

import android.app.Activity;
import android.os.Looper;

import cn.callenia.common.entry.ExtendData;
import cn.callenia.control.api.ApiClient;

/**
 * Sends role creation and then role login; a failure in either is only logged. The Looper is quit
 * after both, so the thread ends.
 */
class RoleUploadTask implements Runnable {

	final CommonSdkImpl impl;
	final Activity activity;
	final ExtendData data;

	RoleUploadTask(CommonSdkImpl commonSdkImpl, Activity mContext,
			ExtendData extend) {
		impl = commonSdkImpl;
		activity = mContext;
		data = extend;
	}

	@Override
	public void run() {
		Looper.prepare();
		try {
			ApiClient.getInstance(activity).roleCreate(
					data,null);
			ApiClient.getInstance(activity).roleLogin(data,null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
