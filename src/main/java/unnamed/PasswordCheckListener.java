/*
 * Receives the password-state reply for GuildManagerFragment and, while the fragment is still
 * added, shows a PasswordRemind when hasSetPassword is 0; errors are ignored.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * 检查是否已设置密码
 *
 */
class PasswordCheckListener implements RequestManager.RequestListener {
	final GuildManagerFragment guildManager;

	PasswordCheckListener(GuildManagerFragment guildManager) {
		this.guildManager = guildManager;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (guildManager.isAdded()) {
			// A missing key also reads as 0, so it triggers the reminder as well.
			int hasSet = resultData.getInt("hasSetPassword");
			if (hasSet == 0) {
				PasswordRemind remind = new PasswordRemind();
				remind.show(guildManager.getActivity());
			}
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int errCode, int subCode, String msg) {
		// return with nothing.
	}
}
