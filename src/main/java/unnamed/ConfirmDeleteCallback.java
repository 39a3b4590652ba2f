/*
 * Confirms deletion of one dropdown row. The dialog button labelled confirm reports onNegative,
 * which removes the row at the captured position through LoginFragment; the other button does
 * nothing.
 */
package unnamed;

class ConfirmDeleteCallback implements ConfirmDialog2.ConfirmCallback {
    final AccountMenuCallback menu;
    final int position;

    ConfirmDeleteCallback(AccountMenuCallback menu, int position) {
        this.menu = menu;
        this.position = position;
    }

    @Override
    public void onNegative(boolean isCheckBoxChecked) {
        LoginFragment.removeAccountAt(this.menu.owner, this.menu.accounts, this.position, this.menu.accountObjects);
    }

    @Override
    public void onPositive(boolean isCheckBoxChecked) {
    }
}
