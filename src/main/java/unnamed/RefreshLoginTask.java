/*
 * One-shot task scheduled by scheduleBackgroundLogin; it retries refreshSidOrLogin once and
 * ignores the result.
 */
package unnamed;

import java.util.TimerTask;

class RefreshLoginTask extends TimerTask {
	final AccountManager2 owner;

	RefreshLoginTask(AccountManager2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// 本地保存的sid已失效或者未保存，若存在上一次登录记录，尝试一次刷新登录
		owner.refreshSidOrLogin();
	}
}
