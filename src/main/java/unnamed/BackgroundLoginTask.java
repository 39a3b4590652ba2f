/*
 * Runs on the sid refresh timer: each run logs in again through refreshSidOrLogin only when
 * shouldRefreshSid finds the sid near expiry, and records the refresh time on success.
 */
package unnamed;

import java.util.TimerTask;

class BackgroundLoginTask extends TimerTask {
	final AccountManager2 owner;
	final int refreshIntervalSeconds;

	BackgroundLoginTask(AccountManager2 owner, int refreshIntervalSeconds) {
		this.owner = owner;
		this.refreshIntervalSeconds = refreshIntervalSeconds;
	}

	@Override
	public void run() {
		if (owner.shouldRefreshSid(refreshIntervalSeconds)) {
			if (owner.refreshSidOrLogin()) {
				owner.setRefreshSidTime(System.currentTimeMillis());
			}
		}
	}
}
