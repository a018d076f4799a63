/*
 * A Runnable that reports a role level change to the fusion server with the given ExtendData.
 */
package cn.callenia.control;

import android.app.Activity;

import cn.callenia.common.entry.ExtendData;
import cn.callenia.control.api.ApiClient;

/**
 * 上报角色升级
 */
class RoleLevelUpdateTask implements Runnable {

	final CommonSdkImpl impl;
	final Activity activity;
	final ExtendData data;

	RoleLevelUpdateTask(CommonSdkImpl commonSdkImpl, Activity mContext,
			ExtendData extend) {
		impl = commonSdkImpl;
		activity = mContext;
		data = extend;
	}

	@Override
	public void run() {
		// roleLevelUpdate blocks on the network, so this task must run off the main thread. Its
		// result and any exception are discarded.
		try {
			ApiClient.getInstance(activity).roleLevelUpdate(data, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
