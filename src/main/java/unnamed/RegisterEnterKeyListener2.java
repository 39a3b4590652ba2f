/*
 * Starts registration on the first key-down of Enter in the captcha field and consumes the event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class RegisterEnterKeyListener2 implements View.OnKeyListener
{
    final RegisterFragment2 fragment;
    
    RegisterEnterKeyListener2( RegisterFragment2 fragment )
    {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        boolean handled = false;
        if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
        {
            this.fragment.register();
            handled = true;
        }
        return handled;
    }
}
