/*
 * Leaves the account page by calling its goBack(); LogoutCallback posts it after the logout
 * completes.
 */
package unnamed;

class LogoutFinishRunnable implements Runnable {
   final LogoutCallback logoutCallback;

   LogoutFinishRunnable(LogoutCallback logoutCallback) {
      this.logoutCallback = logoutCallback;
   }

   @Override
   public void run() {
      this.logoutCallback.page.goBack();
   }
}
