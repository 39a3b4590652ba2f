/*
 * Dialog action that does nothing; the detail screen's error dialog uses it, so closing that
 * dialog changes nothing.
 */
package unnamed;

class NoOpConfirmListener implements CustomDialog.ActionListener {
    final GuildDetailFragment fragment;

    NoOpConfirmListener(GuildDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
    }
}
