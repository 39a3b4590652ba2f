/*
 * Waits for the guild id, then sends a request for the game at the captured position. It passes 1
 * for checked and 0 for unchecked, and the presenter receives the result.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

class GameToggleCallback implements GuildManager.GuildIdCallback {
    final GuildSettlePresenter presenter;
    final int position;
    final boolean checked;

    GameToggleCallback(GuildSettlePresenter guildSettlePresenter, int position,
                       boolean checked) {
        this.presenter = guildSettlePresenter;
        this.position = position;
        this.checked = checked;
    }

    @Override
    public void onGuildId(long guildId) {
        // The position must still be valid in the presenter's game adapter when the id arrives,
        // because getItem returns null outside the range.
        GuildGameInfo guildGameInfo = this.presenter.gameAdapter.getItem(this.position);
        Request request = ApiRequestFactory.createCancelSettleGameRequest(guildId, guildGameInfo.gameId, this.checked ? 1 : 0);
        this.presenter.host.getRequestManager().send(request, this.presenter);
    }
}
