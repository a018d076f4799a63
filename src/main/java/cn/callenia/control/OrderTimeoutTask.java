/*
 * Fires at ChargeOrderTask's timeout and, if no result was sent yet, claims the flag and sends
 * what -1.
 */
package cn.callenia.control;

import java.util.TimerTask;

class OrderTimeoutTask extends TimerTask {
	final ChargeOrderTask task;

	OrderTimeoutTask(ChargeOrderTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.isSendOrder.compareAndSet(false, true)) {
			task.impl.getOrderHandler.sendEmptyMessage(-1);
		}
	}
}
