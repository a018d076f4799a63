/*
 * Runs its first task, removes the queue head, then keeps running and removing whatever sits at
 * the head until the queue is empty, all on one pool thread.
 */
package cn.callenia.control.login;

import cn.callenia.common.util.Logger;

class QueueDrainTask implements Runnable {

	final TaskExecutor.TaskQueue queue;
	final Runnable task;

	QueueDrainTask(TaskExecutor.TaskQueue queue, Runnable task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
		queue.poll();
		Logger.d("网络任务队列的个数--> " + queue.size());
		while (true) {
			Runnable task = (Runnable) queue.peek();
			if (task != null) {
				task.run();
				queue.poll();
				Logger.d("网络任务队列的个数--> " + queue.size());
			} else {
				break;
			}
		}
	}
}
