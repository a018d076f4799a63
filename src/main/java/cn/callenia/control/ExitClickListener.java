/*
 * Exit button of the maintenance notice: it dismisses the dialog, finishes the activity and ends
 * the process with System.exit(0).
 */
package cn.callenia.control;

import android.view.View;

class ExitClickListener implements View.OnClickListener{

	final InitTask task;

	ExitClickListener(InitTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.impl.noticeDialog.dismiss();
		task.impl.mActivity.finish();
		System.exit(0);
	}
}
