package unnamed;

/**
 * Action to take when user confirms not to save changes.
 * 
 */
class DiscardChangesCallback implements CustomDialog.ActionListener {

    private final GuildInfoEditFragment fragment;

    DiscardChangesCallback(GuildInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // The flag must be set before goBack() so that interceptBackPress() lets this exit through.
        fragment.exitConfirmed = true;
        fragment.goBack();
    }
    
}
