/*
 * Runs as the discard action of AdminTitleFragment2's dialog: sets discardConfirmed before
 * goBack() so interceptBackPress() lets the close through.
 */
package unnamed;

/**
 * 当用户点击放弃编辑
 */
class AdminTitleDiscardCallback implements CustomDialog.ActionListener {
    private final AdminTitleFragment2 fragment;
    
    AdminTitleDiscardCallback(AdminTitleFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onAction() {
        fragment.discardConfirmed = true;
        fragment.goBack();
    }
    
}
