/*
 * Static front for one shared TaskExecutor2. init must run before any other method, and later init
 * calls are ignored even when they pass different sizes.
 */
package unnamed;

import android.os.Looper;

public class ThreadUtil {
	public static void init(final int coreSize, final int maxSize, final int scheduledSize) {
		if (executor == null) {
			executor = new TaskExecutor2(coreSize, maxSize, scheduledSize);
		}
	}

	public static void execute(final Runnable r) {
		executor.execute(r);
	}

	public static void scheduleRepeating(final long initDelay, final long period, final Runnable r) {
		executor.scheduleRepeating(initDelay, period, r);
	}

	public static void postToMainThread(final Runnable r) {
		executor.postToMainThread(r);
	}

	/**
	 * Runs the task synchronously when already on the main thread; otherwise it queues the task
	 * there and returns at once.
	 */
	public static void runOnMainThread(final Runnable r) {
		if (isMainThread()) {
			r.run();
		}
		else {
			executor.postToMainThread(r);
		}
	}

	public static boolean isMainThread() {
		// A thread without a looper has a null myLooper and counts as not main.
		return Looper.getMainLooper() == Looper.myLooper();
	}

	private static TaskExecutor2 executor;
}
