/*
 * Handles the editor's exit confirmation: confirming turns confirmExitEnabled off before calling
 * goBack, and cancelling does nothing, so the editor stays open.
 */
package unnamed;

class StateChangeListener implements ConfirmDialog2.ConfirmCallback {
    final PostEditorFragment host;

    StateChangeListener(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onPositive(boolean checked) {
        this.host.confirmExitEnabled = false;
        this.host.goBack();
    }

    @Override
    public void onNegative(boolean checked) {
    }
}
