/*
 * Keeps the CPU and WiFi radio awake with a partial wake lock and a full WiFi lock, both created
 * lazily from SdkConfig.appContext. acquireLocks and releaseLocks share all static state under the
 * class lock. The first acquire also posts a ReleaseTask on the main thread, which force-releases
 * everything after RELEASE_INTERVAL unless a full release cancels it first.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

public final class WakeLockUtil {
	/**
	 * Caps outstanding acquires at ten, and beyond that only logs a warning. Platform locks are
	 * reference-counted by default, so each acquire needs a matching releaseLocks(false) or one
	 * releaseLocks(true).
	 */
	public static void acquireLocks() {
		synchronized (WakeLockUtil.class) {
			WakeLockUtil.initLocks();

			if (WakeLockUtil.lockCount >= 10) {
				LogUtil.warn(WakeLockUtil.TAG, "Hey, you have acquired too many wakelock!");
			}
			else {
				WakeLockUtil.lockCount += 1;

				if (WakeLockUtil.powerWakeLock != null && WakeLockUtil.wifiLock != null) {
					LogUtil.info(WakeLockUtil.TAG, "Acquire wakelocks: %b, %b",
						WakeLockUtil.powerWakeLock.isHeld(), WakeLockUtil.wifiLock.isHeld());
				}

				try {
					if (WakeLockUtil.powerWakeLock != null) {
						WakeLockUtil.powerWakeLock.acquire();
					}
					if (WakeLockUtil.wifiLock != null) {
						WakeLockUtil.wifiLock.acquire();
					}
				}
				catch (final UnsupportedOperationException e) {
					// Pinning the count at the cap makes every later acquire stop at the warning
					// instead of trying again.
					WakeLockUtil.lockCount = 10;
					LogUtil.error(WakeLockUtil.TAG, "UnsupportedOperationException on acquireWakeLock", e);
				}
				catch (final Exception e) {
					LogUtil.error(WakeLockUtil.TAG, "Unexpected exception on acquireWakeLock", e);
				}

				// The timer is posted only while none is pending, so it fires 315000 ms after the
				// first acquire following a full release, not after the latest acquire.
				if (WakeLockUtil.releaseTimer == null) {
					WakeLockUtil.releaseTimer = WakeLockUtil.releaseTask;
					WakeLockUtil.handler.postDelayed(WakeLockUtil.releaseTimer, WakeLockUtil.RELEASE_INTERVAL);
				}
			}
		}
	}

	/**
	 * With allAtOnce false, one hold of each lock is dropped; with true, each lock is released
	 * until it is no longer held. Example: two acquires leave both locks held twice; the first
	 * release(false) leaves unreleased at 2 with the timer still pending, and the second frees
	 * both and clears the timer.
	 */
	public static void releaseLocks(final boolean allAtOnce) {
		synchronized (WakeLockUtil.class) {
			WakeLockUtil.initLocks();
			int unreleased = 0;
			try {
				WakeLockUtil.lockCount -= 1;
				if (WakeLockUtil.powerWakeLock != null) {
					if (!allAtOnce) {
						if (WakeLockUtil.powerWakeLock.isHeld()) {
							WakeLockUtil.powerWakeLock.release();
						}
					}
					else {
						LogUtil.info(WakeLockUtil.TAG, "Forcibly release wakelock - PowerWakeLock, %b", WakeLockUtil.powerWakeLock.isHeld());
						while (WakeLockUtil.powerWakeLock.isHeld()) {
							WakeLockUtil.powerWakeLock.release();
						}
					}
					if (WakeLockUtil.powerWakeLock.isHeld()) {
						unreleased++;
					}
				}
				if (WakeLockUtil.wifiLock != null) {
					if (!allAtOnce) {
						if (WakeLockUtil.wifiLock.isHeld()) {
							WakeLockUtil.wifiLock.release();
						}
					}
					else {
						LogUtil.info(WakeLockUtil.TAG, "Forcibly release wakelock - WifiWakeLock, %b", WakeLockUtil.wifiLock.isHeld());
						while (WakeLockUtil.wifiLock.isHeld()) {
							WakeLockUtil.wifiLock.release();
						}
					}
					if (WakeLockUtil.wifiLock.isHeld()) {
						unreleased++;
					}
				}
				LogUtil.debug(WakeLockUtil.TAG, "Wake locks held: %d", unreleased);

				// Once nothing is held the count resets to 0, which also undoes any drop below
				// zero from unmatched releases, and the pending timer is cancelled.
				if (unreleased == 0) {
					WakeLockUtil.lockCount = 0;
					if (WakeLockUtil.releaseTimer != null) {
						WakeLockUtil.handler.removeCallbacks(WakeLockUtil.releaseTimer);
						WakeLockUtil.releaseTimer = null;
					}
				}
			}
			catch (final Exception e) {
				LogUtil.error(WakeLockUtil.TAG, "Unexpected exception on acquireWakeLock", e);
			}
		}
	}

	/**
	 * Rebuilds both locks and the main-thread handler if either lock is missing;
	 * SdkConfig.appContext must be set first.
	 */
	private static void initLocks() {
		if (WakeLockUtil.powerWakeLock == null || WakeLockUtil.wifiLock == null) {
			final Context context = SdkConfig.appContext;
			WakeLockUtil.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			WakeLockUtil.powerWakeLock = WakeLockUtil.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context
				.getPackageName());
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WakeLockUtil.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, context.getPackageName());
			WakeLockUtil.handler = new Handler(Looper.getMainLooper());
		}
	}

	private static int lockCount = 0;
	private static PowerManager powerManager;
	private static PowerManager.WakeLock powerWakeLock;
	private static WifiManager.WifiLock wifiLock;
	private static Handler handler;
	private static Runnable releaseTimer;
	private static final Runnable releaseTask = new ReleaseTask();

	private static final String TAG = "WakeLockUtil";

	/**
	 * 5 * 60000 + 15000 = 315000 ms.
	 */
	private static final long RELEASE_INTERVAL = 5 * (60 * 1000) + 15 * 1000;
}
