/*
 * Submits the phone login when Enter is first pressed in the SMS code field, ignoring key-up and
 * repeats, and returns false so the field still receives the key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class CodeEnterKeyListener implements View.OnKeyListener {
   final PhoneLoginFragment codeFragment;

   CodeEnterKeyListener(PhoneLoginFragment codeFragment) {
      this.codeFragment = codeFragment;
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
         this.codeFragment.submitLogin();
      }

      return false;
   }
}
