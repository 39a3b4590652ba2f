/*
 * Forwards a click on an account row's delete area to the adapter's listener as actionIds[0] plus
 * the row position taken from the view's tag.
 */
package unnamed;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
    final AccountListAdapter adapter;
    
    DeleteClickListener( AccountListAdapter adapter )
    {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick( View v )
    {
        // A view without an Integer tag is ignored, so only areas bound by getView can fire the
        // callback.
        if ( v.getTag() instanceof Integer )
        {
            switch ( v.getId() )
            {
            case R.id.account_dialog_list_item_delete_area:
                this.adapter.listener.onCallback( this.adapter.actionIds[0], (Integer) v.getTag() );
                break;
            }
        }
    }
}
