/*
 * Confirm handler for the quit dialog. On confirm it posts "/api/group.member.quit" for the detail
 * page's groupId and ucid through GroupNotifier, and MemberQuitCallback handles a success.
 */
package unnamed;

class MemberQuitRequest implements CustomDialog.ConfirmListener {

    final GroupMemberDetailFragment.MemberActionProvider owner;
    final GroupNotifier callback;

    MemberQuitRequest(GroupMemberDetailFragment.MemberActionProvider owner, GroupNotifier callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.sendQueryPaged(owner.outer.getActivity(), "/api/group.member.quit",
                owner.outer.groupId, owner.outer.ucid, true, new MemberQuitCallback(this));
    }
}
