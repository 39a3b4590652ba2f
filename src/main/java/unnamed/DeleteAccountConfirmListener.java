/*
 * Dialog callback for deleting one saved-account row of an AccountLoginFragment2. The negative
 * button carries the confirm label, so onNegative removes the row at index, while onPositive does
 * nothing.
 */
package unnamed;

class DeleteAccountConfirmListener implements ConfirmDialog2.ConfirmCallback {
    final SavedAccountActionListener owner;
    final int index;

    DeleteAccountConfirmListener(
            SavedAccountActionListener owner,
            int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onNegative(boolean isCheckBoxChecked) {
        owner.page.removeAccountAt(owner.accounts, index, owner.accountItems);
    }

    @Override
    public void onPositive(boolean isCheckBoxChecked) {
    }
}
