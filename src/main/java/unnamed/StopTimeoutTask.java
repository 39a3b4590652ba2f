/*
 * Runs two seconds after a stop request that no script callback answered: it clears the pending
 * flag and shows the menu window.
 */
package unnamed;

import app.velritia.cn.biz.floating.FloatWindowService;

class StopTimeoutTask implements Runnable {
	final ScriptRunningWindow owner;

	StopTimeoutTask(ScriptRunningWindow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.stopPending = false;
		FloatWindowService.show(owner.holderService, FloatMenuWindow.class);
	}
}
