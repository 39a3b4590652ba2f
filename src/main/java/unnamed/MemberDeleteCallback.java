/*
 * Applies a successful member delete: it sets the hosting activity's result to 1 and closes it,
 * which GroupMemberListFragment2 reads to remove the row. onFailure changes nothing.
 */
package unnamed;

class MemberDeleteCallback implements GroupNotifier.Callback {

    final MemberDeleteRequest parent;

    MemberDeleteCallback(MemberDeleteRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        parent.owner.outer.getBaseActivity().setResult(1);
        parent.owner.outer.closeSubActivity();
    }

    @Override
    public void onFailure() {}
}
