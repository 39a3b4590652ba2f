/*
 * First step of a full list load: with a guild id it requests page currentPage with 20 rows, and
 * ListRefreshResultCallback handles the reply.
 */
package unnamed;

class ListRefreshCallback implements GuildManager.GuildIdCallback {
    final GuildJoinApproveFragment fragment;

    ListRefreshCallback(GuildJoinApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGuildId(long guildId) {
        // The spinner is hidden first and shown again only when the list request is actually sent.
        ViewHelper.setLoadingVisible(fragment.progressView, false);
        if (-1L == guildId) {
            fragment.app.showToastRes(R.string.notice_network_error);
        } else {
            ViewHelper.setLoadingVisible(fragment.progressView, true);
            GuildTodoRequestHelper.getInstance().requestOperation(guildId, fragment.currentPage, 20,
                    new ListRefreshResultCallback(this));
        }
    }
}
