/*
 * Bundles a worker pool, an optional scheduled pool and a main-thread handler behind three submit
 * methods.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor2 {

	public TaskExecutor2(final int coreSize, final int maxSize, final int scheduledSize) {
		// With an unbounded queue the pool starts threads beyond coreSize only when the queue is
		// full, which never happens, so maxSize does not raise concurrency; idle threads above the
		// core exit after 60 seconds.
		this.pool = new ThreadPoolExecutor(coreSize, maxSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors
			.defaultThreadFactory());
		// With a scheduledSize of zero or less no scheduler is created, so scheduleRepeating
		// requires a positive scheduledSize.
		if (scheduledSize > 0) {
			this.scheduler = new ScheduledThreadPoolExecutor(scheduledSize);
		}
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public void execute(final Runnable r) {
		this.pool.execute(r);
	}

	public void scheduleRepeating(final long initDelay, final long period, final Runnable r) {
		// Delays are in milliseconds; if one run throws, all later runs are suppressed.
		this.scheduler.scheduleAtFixedRate(r, initDelay, period, TimeUnit.MILLISECONDS);
	}

	public void postToMainThread(final Runnable r) {
		this.mainHandler.post(r);
	}

	private ExecutorService pool;
	private ScheduledThreadPoolExecutor scheduler;
	private Handler mainHandler;
}
