/*
 * A thread task for sendAction that only writes a debug log line.
 */
package cn.callenia.control;

import android.app.Activity;

import cn.callenia.common.util.Logger;

/**
 * sendAction 的线程任务；融合服务器没有行为上报地址，只记录日志
 */
class SendActionTask implements Runnable {

	final Activity activity;

	SendActionTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.d("sendAction");
	}
}
