/*
 * Focuses the registration page's username field, but only while it is still empty.
 */
package unnamed;

import android.text.TextUtils;

class FocusUsernameTask implements Runnable
{
    final RegisterFragment2 fragment;
    
    FocusUsernameTask( RegisterFragment2 fragment )
    {
        this.fragment = fragment;
    }
    
    @Override
    public void run()
    {
        if ( TextUtils.isEmpty( this.fragment.usernameInput.getText() ) )
        {
            UiHelper.focusInput( this.fragment.usernameInput );
        }
    }
}
