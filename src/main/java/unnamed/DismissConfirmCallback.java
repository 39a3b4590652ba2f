package unnamed;

class DismissConfirmCallback implements CustomDialog.ActionListener {
    final GroupInfoFragment page;

    DismissConfirmCallback(GroupInfoFragment groupInfoFragment) {
        page = groupInfoFragment;
    }

    @Override
    public void onAction() {
        // Owners dissolve, army-group owners included; everyone else quits.
        if (page.groupInfo.isOwner()) {
            page.dissolveGroup();
        } else {
            page.quitGroup();
        }
    }
}
