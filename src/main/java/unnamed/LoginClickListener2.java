/*
 * Reports a click on a row's login area as actionIds[1] plus the view's tag, without checking the
 * tag's type.
 */
package unnamed;

import android.view.View;

class LoginClickListener2 implements View.OnClickListener
{
    final AccountListAdapter adapter;
    
    LoginClickListener2( AccountListAdapter adapter )
    {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick( View v )
    {
        this.adapter.listener.onCallback( this.adapter.actionIds[1], v.getTag() );
    }
}
