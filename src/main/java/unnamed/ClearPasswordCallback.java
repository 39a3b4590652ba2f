package unnamed;

/**
 * Username field menu: dismiss and clear both empty the password field. Cancel does nothing.
 */
class ClearPasswordCallback implements ContextMenuListener {
    final LoginFragment fragment;

    ClearPasswordCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.passwordInput.setText("");
    }

    @Override
    public void onClear() {
        fragment.passwordInput.setText("");
    }

    @Override
    public void onCancel() {
    }
}
