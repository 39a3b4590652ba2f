/*
 * Exit button of the discard-changes dialog shown by GroupAnnouncementFragment; closes the
 * announcement page without saving the edited text.
 */
package unnamed;

class DiscardListener implements CustomDialog.ActionListener {

    final GroupAnnouncementFragment fragment;

    DiscardListener(GroupAnnouncementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.closeSubActivity();
    }
}
