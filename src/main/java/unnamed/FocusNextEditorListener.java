/*
 * Moves focus from the current field to the password field when the keyboard's Next action fires.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FocusNextEditorListener implements TextView.OnEditorActionListener
{
    final UcidLoginPage host;
    
    FocusNextEditorListener( UcidLoginPage host )
    {
        this.host = host;
    }
    
    @Override
    public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
    {
        boolean result = false;
        // Only the Next action is consumed; any other action returns false and keeps the default
        // behaviour.
        if ( actionId == EditorInfo.IME_ACTION_NEXT )
        {
            this.host.passwordInput.requestFocus();
            result = true;
        }
        return result;
    }
}
