package unnamed;

/**
 * Cut and paste both empty the passwordInput field; copy does nothing.
 */
class ClearAccountCallback implements ContextMenuListener {
    final UcidLoginPage page;

    ClearAccountCallback(UcidLoginPage page) {
        this.page = page;
    }

    @Override
    public void onCopy() {
    }

    @Override
    public void onCut() {
        page.passwordInput.setText("");
    }

    @Override
    public void onPaste() {
        page.passwordInput.setText("");
    }
}
