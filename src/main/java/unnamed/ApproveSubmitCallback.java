/*
 * Guild-id step of an approve or reject from the detail screen: with a valid id it submits the
 * operation for the given ids and passes the reply to ApproveSubmitResultCallback.
 */
package unnamed;

class ApproveSubmitCallback implements GuildManager.GuildIdCallback {
    final GuildDetailFragment fragment;
    final String userIds;
    final int action;
    final int position;

    /**
     * GuildDetailFragment passes its don't-approve-next flag in the position slot.
     */
    ApproveSubmitCallback(GuildDetailFragment fragment, String userIds, int action, int position) {
        this.fragment = fragment;
        this.userIds = userIds;
        this.action = action;
        this.position = position;
    }

    @Override
    public void onGuildId(long guildId) {
        // -1 means the guild id lookup failed; only a network error toast is shown.
        if (-1L == guildId) {
            fragment.app.showToastRes(R.string.notice_network_error);
        } else {
            GuildTodoRequestHelper.getInstance().requestOperationByKey(guildId, userIds, action, position,
                    new ApproveSubmitResultCallback(this));
        }
    }
}
