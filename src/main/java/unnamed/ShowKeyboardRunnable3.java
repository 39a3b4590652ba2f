/*
 * Focuses the SMS code field of the phone login page if it is still empty; initViews posts it so
 * it runs after the views are set up.
 */
package unnamed;

import android.text.TextUtils;

class ShowKeyboardRunnable3 implements Runnable {
   final PhoneLoginFragment phoneFragment;

   ShowKeyboardRunnable3(PhoneLoginFragment phoneFragment) {
      this.phoneFragment = phoneFragment;
   }

   @Override
   public void run() {
      if(TextUtils.isEmpty(this.phoneFragment.codeEdit.getText())) {
         UiHelper.focusInput(this.phoneFragment.codeEdit);
      }

   }
}
