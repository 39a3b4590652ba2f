/*
 * Submits the sign-up when Enter is pressed in the username field. It acts only on ACTION_DOWN
 * with a repeat count of 0, so key-up and auto-repeat do not send the request again. It returns
 * true only then, so other keys reach the field as usual.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class SubmitOnEnterListener implements View.OnKeyListener
{
    final RegisterFragment fragment;

    SubmitOnEnterListener(RegisterFragment fragment)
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
                this.fragment.submitRegister();
                handled = true;
            }
        }
        return handled;
    }
}
