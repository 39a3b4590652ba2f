/*
 * Calls the listener's onTick with the package, the time from the last counted switch to the
 * moment the interval elapsed, and the elapsed interval.
 */
package unnamed;

class LaunchDurationTask implements Runnable {
	final AppLaunchService outer;
	final PollingTask listener;
	final String pkgName;
	final long switchTime;
	final long duration;

	LaunchDurationTask(AppLaunchService outer, PollingTask listener, String pkgName, long switchTime, long duration) {
		this.outer = outer;
		this.listener = listener;
		this.pkgName = pkgName;
		this.switchTime = switchTime;
		this.duration = duration;
	}

	@Override
	public void run() {
		// launchTime is read when this runs, not when it was queued.
		listener.onTick(pkgName,switchTime-AppLaunchService.launchTime,duration);
	}
}
