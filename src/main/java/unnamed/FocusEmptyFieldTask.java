/*
 * Moves focus to the first empty field of the login page, account before password, and does
 * nothing when both hold text.
 */
package unnamed;

import android.text.TextUtils;

class FocusEmptyFieldTask implements Runnable
{
    final UcidLoginPage host;
    
    FocusEmptyFieldTask( UcidLoginPage host )
    {
        this.host = host;
    }
    
    @Override
    public void run()
    {
        if ( TextUtils.isEmpty( this.host.accountInput.getText() ) )
        {
            UiHelper.focusInput( this.host.accountInput );
        }
        else if ( TextUtils.isEmpty( this.host.passwordInput.getText() ) )
        {
            UiHelper.focusInput( this.host.passwordInput );
        }
    }
}
