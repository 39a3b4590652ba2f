/*
 * TimerTask that runs AppLaunchService.checkTopActivity on each tick of the service's timer.
 */
package unnamed;

import java.util.TimerTask;

class LaunchCheckTask extends TimerTask{
	final AppLaunchService outer;

	LaunchCheckTask(AppLaunchService outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.checkTopActivity();
	}
}
