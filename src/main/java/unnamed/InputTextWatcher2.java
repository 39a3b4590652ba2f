/*
 * Watches an input on the login page, hiding the captcha row after any edit and sometimes clearing
 * the password.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher2 implements TextWatcher
{
    final UcidLoginPage host;

    InputTextWatcher2( UcidLoginPage host )
    {
        this.host = host;
    }

    @Override
    public void afterTextChanged( Editable s )
    {
        this.host.captchaLayout.setVisibility( View.GONE );
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after )
    {
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count )
    {
        // count is the number of characters just inserted. Typing one character (count 1) or
        // deleting (count 0) clears the password, while pasting two or more keeps it.
        if ( count <= 1 )
        {
            this.host.passwordInput.setText( "" );
        }
    }
}
