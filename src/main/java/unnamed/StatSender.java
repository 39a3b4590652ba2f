/*
 * Background thread that flushes every registered BatchSender every ten seconds. Outside the main
 * process it also hands periodic upload passes to TaskExecutor. Uploads are throttled by a
 * last-sent time kept in preferences and by the sending flag, which SendTask clears. Every
 * sendEveryN-th upload uses mode 1 and the others mode 2. An interrupt makes the loop flush once
 * more and then exit.
 */
package unnamed;

import android.content.Context;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class StatSender extends Thread {

	private static boolean running = false;
	private static StatSender instance;
	/**
	 * Filled once by start with three senders, in order StatManager, DebugLogUploader and
	 * FeatureSwitch. SendTask iterates this same list.
	 */
	static final List<BatchSender> senders = new ArrayList<BatchSender>(2);

	private final int intervalMs;
	private int sendEveryN;
	private int tickCounter = 0;
	/**
	 * True from dispatchSend until the SendTask finishes, so the loop starts no new pass while one
	 * is running.
	 */
	boolean sending;


	private StatSender(Context context) {
		setName(getClass().getSimpleName());
		intervalMs = context.getResources().getInteger(R.integer.config_new_stat_send_interval_ms);
		// Integer division, so settings of 60000 and 10000 give 6. The upload setting must be at
		// least intervalMs, or sendEveryN is 0 and the modulo in run throws.
		sendEveryN = context.getResources().getInteger(R.integer.config_new_stat_upload_interval_ms) / intervalMs;
	}


	/**
	 * The first call creates and starts the thread; later calls do nothing.
	 */
	public static void start(Context context) {
		if (instance == null) {
			instance = new StatSender(context);
			// register senders
			senders.add(StatManager.getInstance());
			senders.add(DebugLogUploader.getInstance());
			senders.add(FeatureSwitch.getInstance());
			
			instance.start();
			
			if(!BrivoViaClientApplication.getAppInstance().isMainProcess()){
				BrivoViaClientApplication.getStatsReporter(BrivoViaClientApplication.getAppInstance()).start();
			}
			
		}
	}


	public static void stopSender() {
		if (instance != null) {
			instance.interrupt();
		}
	}


	@Override
	public void run() {
		if (running) {
			return;
		}
		running = true;


		while (true) {
			boolean stopping = false;
			try {
				sleep(10000);
			} catch (InterruptedException e) {
				stopping = true;
			}

			// write logs reguraly
			for (BatchSender sender : senders) {	
				sender.flush();
			}
			// A stop ends the thread once the pending logs are written.
			if (stopping) {
				return;
			}

			// remote logs only send after last sending task is accomplished
			if (sending || BrivoViaClientApplication.getAppInstance().isMainProcess()) {
				continue;
			}


			// check is time to send
			long now = System.currentTimeMillis();

			long lastSent = BrivoViaClientApplication.getAppInstance().getPreferences().getLong("pref_stat_last_sent_time",0);
			// Skips while the last send is within intervalMs. A stored zero or a last-sent time in
			// the future lets the send go ahead.
			if (lastSent != 0																											// first time
					&& (intervalMs + lastSent >= now) && (lastSent <= now)) { // prevent time back
				continue;
			}

			// mark time for timer
			tickCounter++;
			// Only passes that got past the checks are counted. With sendEveryN 6, ticks 1 to 5
			// send mode 2, and tick 6 sends mode 1 and resets the counter.
			if (tickCounter % sendEveryN == 0) {
				dispatchSend(1);
				tickCounter = 0;
			} else {
				dispatchSend(2);
			}


			// mark send time BEFORE real sending poll to prevent wrongly
			// retry
			try {
				BrivoViaClientApplication
						.getAppInstance()
						.getPreferences()
						.edit()
						.putLong("pref_stat_last_sent_time",
								System.currentTimeMillis()).commit();
			} catch (Exception e) {
				Logger.logException(e);
			}

		}

	}


	private void dispatchSend(int mode) {
		sending = true;
		TaskExecutor.execute(new SendTask(this, mode));
	}

}
