/*
 * Confirm handler for the group info exit dialog. It calls dissolveGroup when groupInfo reports
 * the user as owner, and quitGroup otherwise.
 */
package unnamed;

class DismissConfirmCallback implements CustomDialog.ConfirmListener {
    final GroupInfoFragment page;

    DismissConfirmCallback(GroupInfoFragment groupInfoFragment) {
        page = groupInfoFragment;
    }

    @Override
    public void onConfirm() {
        if (page.groupInfo.isOwner()) {
            page.dissolveGroup();
        } else {
            page.quitGroup();
        }
    }
}
