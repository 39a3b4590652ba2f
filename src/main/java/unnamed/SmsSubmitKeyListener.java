/*
 * Submits the SMS login when Enter is pressed in the code field. It acts only on ACTION_DOWN with
 * a repeat count of 0, so the key-up event and auto-repeat from holding Enter do not submit again.
 * It returns true only for that case, so other keys are left to the field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class SmsSubmitKeyListener implements View.OnKeyListener
{
    final SmsLoginFragment2 fragment;

    SmsSubmitKeyListener(SmsLoginFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int code, KeyEvent event)
    {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
        {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                this.fragment.submitLogin();
                handled = true;
            }
        }
        return handled;
    }
}
