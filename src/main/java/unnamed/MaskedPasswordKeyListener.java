package unnamed;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class MaskedPasswordKeyListener implements View.OnKeyListener
{
    final UcidLoginPage host;
    
    MaskedPasswordKeyListener( UcidLoginPage host )
    {
        this.host = host;
    }
    
    /**
     * Always returns false, so the key still reaches the password field after this runs.
     */
    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        Log.i( "zl", "mPasswordEditText onkey call" );
        // A repeat count of 0 limits this to the first down event of a press, not auto-repeats.
        if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 )
        {
            if ( ( event.getKeyCode() != KeyEvent.KEYCODE_BACK ) && ( event.getKeyCode() == KeyEvent.KEYCODE_DEL ) )
            {
                // In username mode, the first delete press leaves that mode and clears the whole
                // password, not one character.
                if ( this.host.isSavedPasswordMode() )
                {
                    this.host.setSavedPasswordMode( false );

                    this.host.setPassword( "" );
                }
            }
        }
        return false;
    }
}
