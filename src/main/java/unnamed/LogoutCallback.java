/*
 * When the account manager reports the logout as finished, posts LogoutFinishRunnable through
 * TaskExecutor so the account page leaves.
 */
package unnamed;

class LogoutCallback implements RefreshCallback2 {
   final AccountManagerFragment page;

   LogoutCallback(AccountManagerFragment page) {
      this.page = page;
   }

   @Override
   public void onRefresh() {
      TaskExecutor.post(new LogoutFinishRunnable(this));
   }
}
