/*
 * Handles the delete-confirmation dialog for one history row: the negative button, labelled as the
 * confirm choice, asks the owning fragment to delete the row at position, while positive does
 * nothing.
 */
package unnamed;

class AccountDeleteListener implements ConfirmDialog2.ConfirmCallback {
    final AccountListCallback owner;
    final int position;

    AccountDeleteListener(AccountListCallback owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onNegative(boolean isCheckBoxChecked) {
        this.owner.owner.deleteAccount(this.owner.accounts, this.position, this.owner.records);
    }

    @Override
    public void onPositive(boolean isCheckBoxChecked) {
    }
}
