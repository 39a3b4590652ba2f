/*
 * Handles the Enter key on the login page, acting only on the first key-down of each press.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener
{
    final UcidLoginPage host;
    
    EnterKeyListener( UcidLoginPage host )
    {
        this.host = host;
    }
    
    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        boolean handled = false;

        if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 )
        {
            // With the captcha row visible, Enter never submits; in saved-password mode it leaves
            // that mode and empties the password field. The event is then reported as unhandled.
            if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER && this.host.captchaLayout.isShown() )
            {
                if ( this.host.savedPasswordMode )
                {
                    this.host.setSavedPasswordMode( false );

                    this.host.setPassword( "" );
                }
            }
            else if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
            {
                // Without a visible captcha row, Enter submits the login and consumes the event.
                this.host.submitLogin();
                handled = true;
            }
        }
        return handled;
    }
}
