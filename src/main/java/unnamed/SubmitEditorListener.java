/*
 * Submits the login page when the keyboard's Done action fires in the password field.
 */
package unnamed;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitEditorListener implements TextView.OnEditorActionListener
{
    final UcidLoginPage host;

    SubmitEditorListener( UcidLoginPage host )
    {
        this.host = host;
    }

    @Override
    public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
    {
        boolean result = false;
        // Only Done is consumed; other actions return false and keep their default handling.
        if ( actionId == EditorInfo.IME_ACTION_DONE )
        {
            Log.i( "zl", "mPasswordEditText setOnEditorActionListener call" );
            this.host.submitLogin();
            result = true;
        }
        return result;
    }
}
