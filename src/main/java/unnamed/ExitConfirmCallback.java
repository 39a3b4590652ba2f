package unnamed;

/**
 * Exit confirmation of the post editor: confirming drops the draft and leaves, cancelling keeps
 * editing.
 */
class ExitConfirmCallback implements ConfirmDialog2.ConfirmCallback {
    final ForumPostFragment host;

    ExitConfirmCallback(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public void onPositive(boolean checked) {
        this.host.allowExit = false;
        this.host.goBack();
    }

    @Override
    public void onNegative(boolean checked) {
    }
}
