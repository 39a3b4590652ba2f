/*
 * Once the guild id is known, sends a contribution request with the presenter as the receiver of
 * the result.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

class GuildIdCallback2 implements GuildManager.GuildIdCallback {
    final GuildSettlePresenter presenter;

    GuildIdCallback2(GuildSettlePresenter guildSettlePresenter) {
        this.presenter = guildSettlePresenter;
    }

    @Override
    public void onGuildId(long guildId) {
        // -1 means no guild id is available. The user then sees a toast and no request is sent.
        if (guildId != -1L) {
            Request request = ApiRequestFactory.createContributionRequest(guildId);
            this.presenter.host.getRequestManager().send(request, this.presenter);
        } else {
            this.presenter.host.showToast(this.presenter.getString(R.string.guild_settle_no_contribution));
        }
    }
}
