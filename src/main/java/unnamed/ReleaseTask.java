/*
 * WakeLockUtil's safety timer: when its delay expires, it force-releases both locks.
 */
package unnamed;

final class ReleaseTask implements Runnable {
	@Override
	public void run() {
		LogUtil.debug("WakeLockUtil", "Timed release has a chance to run, which means we held the locks for 315000 ms");
		WakeLockUtil.releaseLocks(true);
	}
}
