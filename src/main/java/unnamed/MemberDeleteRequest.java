/*
 * Confirm handler for the member delete dialog. On confirm it posts "/api/group.member.delete" for
 * the detail page's groupId and ucid through GroupNotifier, and MemberDeleteCallback handles a
 * success.
 */
package unnamed;

class MemberDeleteRequest implements CustomDialog.ConfirmListener {

    final GroupMemberDetailFragment.MemberActionProvider owner;
    final GroupNotifier callback;

    MemberDeleteRequest(GroupMemberDetailFragment.MemberActionProvider owner, GroupNotifier callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.sendQueryPaged(owner.outer.getActivity(), "/api/group.member.delete",
                owner.outer.groupId, owner.outer.ucid, true, new MemberDeleteCallback(this));
    }
}
