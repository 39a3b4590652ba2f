package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * App-wide task runner: background work on the shared TaskExecutor2 pool, UI work on the main looper.
 */
public class TaskExecutor {

	private static TaskExecutor2 executor;
	private static Handler mainHandler;

	private static synchronized TaskExecutor2 executor() {
		if (executor == null) {
			executor = new TaskExecutor2(5, 8, 0);
		}
		return executor;
	}

	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/** runs r on a background thread */
	public static void execute(Runnable r) {
		executor().execute(r);
	}

	public static void runInBackground(Runnable r) {
		execute(r);
	}

	public static void executeInBackground(Runnable r) {
		execute(r);
	}

	public static void executeBackground(Runnable r) {
		execute(r);
	}

	public static void executeAsync(Runnable r) {
		execute(r);
	}

	/** runs r on the main thread after delayMillis */
	public static void executeDelayed(long delayMillis, Runnable r) {
		postDelayed(delayMillis, r);
	}

	public static void schedule(long delayMillis, Runnable r) {
		postDelayed(delayMillis, r);
	}

	/** posts r to the main thread */
	public static void post(Runnable r) {
		mainHandler().post(r);
	}

	public static void postOnUiThread(Runnable r) {
		post(r);
	}

	public static void postToMainThread(Runnable r) {
		post(r);
	}

	public static void executeOnUiThread(Runnable r) {
		post(r);
	}

	/** runs r now when on the main thread, else posts it there */
	public static void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			post(r);
		}
	}

	public static void runOnMainThread(Runnable r) {
		runOnUiThread(r);
	}

	/** posts r to the main thread after delayMillis */
	public static void postDelayed(long delayMillis, Runnable r) {
		mainHandler().postDelayed(r, delayMillis);
	}

	public static void runDelayed(long delayMillis, Runnable r) {
		postDelayed(delayMillis, r);
	}

	public static void execute(long delayMillis, Runnable r) {
		postDelayed(delayMillis, r);
	}
}
