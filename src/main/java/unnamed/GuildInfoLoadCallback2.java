/*
 * Connects GuildManager's guild info callback to a RequestCallback for
 * DialogHelper.loadRemainContribution. On success it passes on the remaining contribution; on
 * failure it shows a network error toast and reports the failure.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

/**
 * 重新加载剩余贡献
 *
 */
final class GuildInfoLoadCallback2 implements GuildManager.GuildInfoCallback {
	final RequestCallback callback;

	GuildInfoLoadCallback2(RequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onGuildInfo(GuildInfo data) {
		// A null callback is allowed, but data must not be null, or reading remainContribution
		// throws.
		if (callback != null) {
			callback.onSuccess(data.remainContribution);
		}
	}

	@Override
	public void onFailure() {
		// The toast shows even without a callback; onFailure gets code 0 and the same text.
		ToastUtil.showMessage(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_toast_network_error_common));
		if (callback != null) {
			callback.onFailure(0, 
					BrivoViaClientApplication.getAppInstance().getString(R.string.guild_toast_network_error_common));
		}
	}
}
