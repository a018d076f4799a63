/*
 * Lazily created, synchronized singleton that owns a cached thread pool, which reuses idle threads
 * and adds new ones without a fixed limit. execute hands non-null tasks to the pool and ignores
 * null. TaskQueue is a concurrent queue whose add goes through enqueue, which stores the task and
 * then starts a QueueDrainTask for it on the same pool.
 */
package cn.callenia.control.login;

import cn.callenia.common.util.Logger;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程执行器
 */
public class TaskExecutor {

	// 单例
	private static TaskExecutor instance;

	private ExecutorService executor;

	private Timer timer;

	/**
	 * 任务队列
	 */
	private TaskQueue queue;

	public TaskExecutor() {
		executor = Executors.newCachedThreadPool();
		timer = new Timer();
		queue = new TaskQueue();
	}

	/**
	 * 获取单例模式的任务
	 * 
	 */
	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	/**
	 * 执行当前的任务
	 * 
	 */
	public void execute(Runnable task) {
		if (task != null)

		{
			executor.execute(task);
		}

	}

	class TaskQueue extends ConcurrentLinkedQueue {

		private TaskQueue() {
		}

		@Override
		public boolean add(Object object) {
			Runnable task = (Runnable) object;
			return enqueue(task);
		}

		public boolean enqueue(Runnable task) {
			super.add(task);
			Logger.d("网络任务队列的个数--> " + this.size());
			if (this.size() >= 1) {
				executor.execute(new QueueDrainTask(this, task));
			}
			return true;
		}
	}
}
