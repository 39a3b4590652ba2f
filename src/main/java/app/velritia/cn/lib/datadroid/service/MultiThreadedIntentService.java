/*
 * Runs each delivered intent on a fixed-size thread pool and calls the subclass's onHandleIntent
 * off the main thread. onStart wraps each intent in a FutureTask, records it in futures and
 * cancels any pending stop. When a task ends, its done() posts completionRunnable to the handler
 * created in onCreate. pruneFinishedTasks drops finished futures and, once none remain, schedules
 * stopRunnable after IDLE_TIMEOUT, so an intent that arrives within that window keeps the service
 * alive. onCreate must run before onStart, because it creates the executor, the handler and the
 * list.
 */
package app.velritia.cn.lib.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import unnamed.CompletionRunnable;
import unnamed.ServiceStopper;
import unnamed.Logger;

public abstract class MultiThreadedIntentService extends Service {

	/**
	 * 30 seconds, that is 30000 ms, between the task list emptying and the delayed stop.
	 */
	private static final long IDLE_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

	private ExecutorService executor;
	/**
	 * Futures of submitted tasks; whether this list is empty after pruning decides whether the
	 * idle stop is scheduled.
	 */
	private ArrayList<Future<?>> futures;
	private Handler handler;

	private final Runnable stopRunnable = new ServiceStopper(this);
	private final Runnable completionRunnable = new CompletionRunnable(this);

	private boolean redeliverIntent;

	@Override
	public void onCreate() {
		super.onCreate();

		int threads = getMaxThreads();

		// A zero or negative count from getMaxThreads makes service creation fail here.
		if (threads > 0) {
			executor = Executors.newFixedThreadPool(threads);
		} else {
			throw new IllegalArgumentException("Maximum number of threads must be strictly positive");
		}

		// Created on the thread that runs onCreate, so posted runnables run on that thread's
		// looper and not on pool threads.
		handler = new Handler();
		futures = new ArrayList<Future<?>>();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Remove any pending stop request.
		handler.removeCallbacks(stopRunnable);

		try {
			FutureTask<Void> task = new FutureTask<Void>(new IntentTask(intent), null) {
				@Override
				protected void done() {
					// Runs on a pool thread once the task ends, normally or by exception; removing
					// before posting leaves at most one pending completionRunnable even when
					// several tasks end together.
					handler.removeCallbacks(completionRunnable);
					handler.post(completionRunnable);
				}
			};
			executor.execute(task);
			futures.add(task);
		} catch (OutOfMemoryError e) {
			pruneFinishedTasks();
			Logger.error(e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);

		// Returns START_REDELIVER_INTENT only when redeliverIntent is true; otherwise
		// START_NOT_STICKY, so a killed service is not restarted for these intents.
		return (redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown refuses new submissions but lets queued and running tasks finish.
		executor.shutdown();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class IntentTask implements Runnable {
		private final Intent intent;

		public IntentTask(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			onHandleIntent(intent);
		}
	}
	
	/**
	 * Sets the pool size once, at creation; the default of 1 handles intents one after another,
	 * and subclasses override it for parallel handling.
	 */
	protected int getMaxThreads() {
		return 1;
	}

	public static void pruneService(MultiThreadedIntentService service) {
		service.pruneFinishedTasks();
	}

	private void pruneFinishedTasks() {
		ArrayList<Future<?>> tasks = futures;

		// Decrementing i after a removal re-checks the element that shifted into slot i; for
		// example, [done, done, running] removes index 0 twice and keeps the running task.
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).isDone()) {
				tasks.remove(i);
				i--;
			}
		}

		// No tasks left, stop the service after a while.
		if (tasks.isEmpty()) {
			handler.postDelayed(stopRunnable, IDLE_TIMEOUT);
		}
	}

	protected abstract void onHandleIntent(Intent intent);
}
