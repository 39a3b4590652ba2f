package unnamed;

/**
 * The captcha-needed dialog: accepting shows the captcha field with a fresh image.
 */
class DismissCallback implements ConfirmDialog2.ConfirmCallback {
    final ForumPostFragment host;

    DismissCallback(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public void onPositive(boolean checked) {
        this.host.showCaptcha();
    }

    @Override
    public void onNegative(boolean checked) {
    }
}
