/*
 * On confirming removal, shows the deleting progress and sends the request from
 * createSetVicePresidentRequest with false and no privilege list. The handler is the listener, so
 * it hides the progress and forwards the result.
 */
package unnamed;

/**
 * 移除成员的确认监听器
 */
class MemberRemoveConfirmListener implements CustomDialog.ActionListener {
    final GuildMemberActionHandler handler;
    final long ucid;

    MemberRemoveConfirmListener(GuildMemberActionHandler owner, long memberId) {
        this.handler = owner;
        this.ucid = memberId;
    }

    @Override
    public void onAction() {
        handler.showProgress(R.string.deleting_member);
        handler.app.getRequestManager().execute(ApiRequestFactory.createSetVicePresidentRequest(handler.guildId, ucid, false, null), handler);
    }
}
