package unnamed;

/**
 * Password field menu: cut and paste leave stored-password mode, so typed text is sent next.
 * Copy does nothing.
 */
class ResetModeCallback implements ContextMenuListener {

    final LoginFragment fragment;

    ResetModeCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCut() {
        fragment.setSavedPasswordMode(false);
    }

    @Override
    public void onPaste() {
        fragment.setSavedPasswordMode(false);
    }

    @Override
    public void onCopy() {
    }
}
