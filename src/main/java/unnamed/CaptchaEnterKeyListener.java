/*
 * Submits the phone login when Enter is first pressed in the captcha field, ignoring key-up and
 * repeats, and returns false so the field still receives the key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class CaptchaEnterKeyListener implements View.OnKeyListener {
   final PhoneLoginFragment captchaFragment;

   CaptchaEnterKeyListener(PhoneLoginFragment captchaFragment) {
      this.captchaFragment = captchaFragment;
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
         this.captchaFragment.submitLogin();
      }

      return false;
   }
}
