/*
 * Second step of an approve or reject from the list: once a guild id is known it sends the
 * operation for the comma-joined ids, and ApproveResultCallback handles the reply.
 */
package unnamed;

class ApproveRequestCallback implements GuildManager.GuildIdCallback {
    final GuildJoinApproveFragment fragment;
    final String ids;
    final int action;
    final int position;

    /**
     * GuildJoinApproveFragment passes its don't-approve-next flag in the position slot.
     */
    ApproveRequestCallback(GuildJoinApproveFragment fragment, String ids, int action, int position) {
        this.fragment = fragment;
        this.ids = ids;
        this.action = action;
        this.position = position;
    }

    @Override
    public void onGuildId(long guildId) {
        // -1 marks a failed guild id lookup; it is reported as a network error and no request is
        // sent.
        if (-1L == guildId) {
            fragment.app.showToastRes(R.string.notice_network_error);
        } else {
            GuildTodoRequestHelper.getInstance().requestOperationByKey(guildId, ids, action, position,
                    new ApproveResultCallback(this));
        }
    }
}
