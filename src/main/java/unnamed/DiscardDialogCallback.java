/*
 * Dialog action that marks the edits as discarded, so the back check stops blocking, and then
 * leaves the page.
 */
package unnamed;

class DiscardDialogCallback implements CustomDialog.ActionListener {

    final AdminTitleFragment fragment;

    DiscardDialogCallback(AdminTitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.hasEdits = true;
        fragment.goBack();
    }
}
