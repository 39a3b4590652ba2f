/*
 * Dialog callback for deleting one saved-account row of UcidLoginPage. The negative button carries
 * the confirm label, so onNegative calls removeAccount with the listener's two parallel lists and
 * the stored index, while onPositive does nothing.
 */
package unnamed;

class DeleteConfirmListener3 implements ConfirmDialog2.ConfirmCallback {
    final SavedAccountSelectListener owner;
    final int index;

    DeleteConfirmListener3(
            SavedAccountSelectListener owner,
            int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onNegative(boolean isCheckBoxChecked) {
        owner.page.removeAccount(owner.accounts, index, owner.accountItems);
    }

    @Override
    public void onPositive(boolean isCheckBoxChecked) {
    }
}
