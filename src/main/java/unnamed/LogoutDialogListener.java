/*
 * Callback for the logout confirm dialog: confirming calls the account page's logout(), cancelling
 * does nothing, and the checkbox state is ignored in both cases.
 */
package unnamed;

class LogoutDialogListener implements ConfirmDialog2.ConfirmCallback {
   final AccountManagerFragment page;

   LogoutDialogListener(AccountManagerFragment page) {
      this.page = page;
   }

   @Override
   public void onNegative(boolean isCheckBoxChecked) {
   }

   @Override
   public void onPositive(boolean isCheckBoxChecked) {
      this.page.logout();
   }
}
