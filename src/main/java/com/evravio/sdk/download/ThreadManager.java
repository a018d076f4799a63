/*
 * Process-wide singleton, created on first use, that runs Runnables on a cached thread pool, which
 * starts threads as needed and reuses idle ones. Its inner queue class lets pool threads run
 * queued work in order until the queue is empty.
 */
package com.evravio.sdk.download;

import com.evravio.sdk.util.SdkLogger;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

	private static ThreadManager instance;
	private ExecutorService executor;
	@SuppressWarnings("unused")
	private Timer timer;
	private WorkTaskQueue taskQueue;

	private ThreadManager() {
		executor = Executors.newCachedThreadPool();
		timer = new Timer();
		taskQueue = new WorkTaskQueue();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ThreadManager getInstance() {
		if (instance == null)
			instance = new ThreadManager();
		return instance;
	}

	public void execute(Runnable runnable) {
		if (runnable != null)
			executor.execute(runnable);
	}

	private class WorkTaskQueue extends ConcurrentLinkedQueue {
		private static final long serialVersionUID = 1L;

		/**
		 * Each enqueue submits a runner that runs this task and removes the head. It then keeps
		 * running and removing head entries until the queue is empty.
		 */
		public boolean enqueue(final Runnable task) {
			super.add(task);
			SdkLogger.logDebug("网络任务队列的个数--> " + size());

			if (size() >= 1) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						task.run();
						poll();
						SdkLogger.logDebug("网络任务队列的个数--> " + size());
						Runnable runnable;
						while ((runnable = (Runnable) peek()) != null) {
							runnable.run();
							poll();
							SdkLogger.logDebug("网络任务队列的个数--> " + size());
						}

					}
				});
			}

			return true;
		}

		/**
		 * A plain add goes through enqueue, so any element that is not a Runnable fails the cast.
		 */
		@Override
		public boolean add(Object o) {
			return enqueue((Runnable) o);
		}
	}

}
