/*
 * Next-page loader: with a valid guild id it asks for page pageInfo.currPage + 1 with 20 rows, and
 * ApproveListCallback delivers the result; -1 gives a network error toast.
 */
package unnamed;

class PageInfoCallback implements GuildManager.GuildIdCallback {
    final GuildJoinApproveFragment fragment;

    PageInfoCallback(GuildJoinApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGuildId(long guildId) {
        if (-1L == guildId) {
            fragment.app.showToastRes(R.string.notice_network_error);
        } else {
            GuildTodoRequestHelper.getInstance().requestOperation(guildId, fragment.pageInfo.currPage + 1, 20,
                    new ApproveListCallback(this));
        }
    }
}
