/*
 * Submits the login page on the first key-down of Enter.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class EnterSubmitKeyListener implements View.OnKeyListener
{
    final UcidLoginPage host;
    
    EnterSubmitKeyListener( UcidLoginPage host )
    {
        this.host = host;
    }
    
    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
        {
            this.host.submitLogin();
        }
        // Returns false even after submitting, so the key event still reaches other handlers.
        return false;
    }
}
