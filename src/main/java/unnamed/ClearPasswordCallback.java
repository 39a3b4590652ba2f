package unnamed;

/**
 * Username field menu: cut and paste both empty the password field. Copy does nothing.
 */
class ClearPasswordCallback implements ContextMenuListener {
    final LoginFragment fragment;

    ClearPasswordCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCut() {
        fragment.passwordInput.setText("");
    }

    @Override
    public void onPaste() {
        fragment.passwordInput.setText("");
    }

    @Override
    public void onCopy() {
    }
}
