package unnamed;

/**
 * Password field menu: dismiss and clear leave stored-password mode, so typed text is sent next.
 * Cancel does nothing.
 */
class ResetModeCallback implements ContextMenuListener {

    final LoginFragment fragment;

    ResetModeCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.setUsernameMode(false);
    }

    @Override
    public void onClear() {
        fragment.setUsernameMode(false);
    }

    @Override
    public void onCancel() {
    }
}
