/*
 * Clears the SMS code field of the login page. LoginResultCallback posts it through TaskExecutor
 * after result code 137.
 */
package unnamed;

class ClearCodeFieldRunnable implements Runnable {
   final LoginResultCallback resultCallback;

   ClearCodeFieldRunnable(LoginResultCallback resultCallback) {
      this.resultCallback = resultCallback;
   }

   @Override
   public void run() {
      this.resultCallback.page.codeEdit.setText("");
   }
}
