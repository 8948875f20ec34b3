package com.seldaro.yxgllib.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool the screens and managers run their background work on (loading, saving, parsing).
 */
public class AppThreadPoolService {
	private static AppThreadPoolService sInstance;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static synchronized AppThreadPoolService getInstance() {
		if (sInstance == null)
			sInstance = new AppThreadPoolService();
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}
}
