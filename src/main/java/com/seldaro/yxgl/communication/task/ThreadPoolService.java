/*
 * Lazily creates one shared holder of a four-thread pool and queues each Runnable handed to
 * execute onto that pool.
 */
package com.seldaro.yxgl.communication.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool the network tasks run on.
 */
public class ThreadPoolService {
	/**
	 * At most four tasks run at once, and any further task waits in the pool's queue.
	 */
	private static final int POOL_SIZE = 4;
	private static ThreadPoolService sInstance;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

	public static synchronized ThreadPoolService getInstance() {
		if (sInstance == null)
			sInstance = new ThreadPoolService();
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}
}
