package unnamed;

/**
 * Erase and clear both empty the passwordInput field; paste does nothing.
 */
class ClearAccountCallback implements ContextMenuListener {
    final UcidLoginPage page;

    ClearAccountCallback(UcidLoginPage page) {
        this.page = page;
    }

    @Override
    public void onPaste() {
    }

    @Override
    public void onErase() {
        page.passwordInput.setText("");
    }

    @Override
    public void onClear() {
        page.passwordInput.setText("");
    }
}
