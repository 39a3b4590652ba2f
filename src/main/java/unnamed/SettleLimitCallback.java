package unnamed;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

/** Opens the settle-game picker with the number of games the guild may still settle. */
class SettleLimitCallback implements GuildManager.GuildInfoCallback {
    final GuildSettlePresenter presenter;

    SettleLimitCallback(GuildSettlePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGuildInfo(GuildInfo info) {
        if (info != null && presenter.isAdded()) {
            GamePickManager.getInstance().showSettleGamePicker(presenter.getActivity(), presenter.guildId, info.getRestSettleGameCount());
        }
    }

    @Override
    public void onFailure() {
    }
}
