/*
 * A Runnable that shows a toast saying the user balance and VIP level must not be empty, whenever
 * the caller runs it.
 */
package cn.callenia.control;

import android.app.Activity;

import cn.callenia.common.util.ToastUtil;

/**
 * 角色进入统计缺少余额或VIP等级时的提示
 */
class ParamMissingToast implements Runnable {

	final CommonSdkMangerImpl impl;
	final Activity activity;

	ParamMissingToast(CommonSdkMangerImpl commonSdkMangerImpl, Activity activity) {
		impl = commonSdkMangerImpl;
		this.activity = activity;
	}

	@Override
	public void run() {
		ToastUtil.toastInfo(activity, "用户余额、VIP等级不能为空！");
	}
}
