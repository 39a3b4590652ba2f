package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs its tasks one after another on one worker thread (installs and extracts never overlap).
 */
public class TaskQueue extends Thread {

	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

	public TaskQueue() {
		super("TaskQueue");
		setDaemon(true);
	}

	public void enqueue(Runnable task) {
		tasks.add(task);
	}

	@Override
	public void run() {
		while (true) {
			try {
				tasks.take().run();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}
}
