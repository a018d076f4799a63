/*
 * Only shows a toast when the role creation time is empty; it sends nothing and does not stop any
 * upload.
 */
package cn.callenia.control;

import android.app.Activity;
import android.text.TextUtils;

import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.util.ToastUtil;

class RoleCreateCheckTask implements Runnable {

	final CommonSdkImpl impl;
	final ExtendData data;
	final Activity activity;

	RoleCreateCheckTask(CommonSdkImpl commonSdkImpl, ExtendData extend,
			Activity activity) {
		impl = commonSdkImpl;
		data = extend;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(data.getRoleCTime())) {
			ToastUtil.toastInfo(activity, "角色创建时间不能为空！");
		}
	}
}
