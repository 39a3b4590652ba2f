/*
 * Backs a list of saved accounts in which each row is a map from integer keys to values, and
 * getView turns one map into one row view. Row views are recycled through an AccountViewHolder
 * kept as the view's tag. Each bind stores the row position as the tag of the row's delete and
 * login areas. DeleteClickListener and LoginClickListener2 read that tag back and pass it to the
 * shared listener, together with actionIds[0] or actionIds[1].
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountListAdapter extends BaseAdapter
{
    private Context context;

    /**
     * Key 1 holds the title string, key 2 the last-login string (may be empty) and key 3 a Boolean
     * that picks the icon background.
     */
    private ArrayList<HashMap<Integer, Object>> data;

    private LayoutInflater inflater;

    /**
     * Read directly by DeleteClickListener and LoginClickListener2 when a row area is clicked.
     */
    ResultCallback5<Integer> listener;

    /**
     * Index 0 is reported for delete clicks and index 1 for login clicks, so at least two entries
     * are needed.
     */
    int[] actionIds;

    public AccountListAdapter( Context context, int[] actionIds, ArrayList<HashMap<Integer, Object>> data, ResultCallback5<Integer> listener )
    {
        this.context = context;
        this.actionIds = actionIds;
        this.data = data;
        this.inflater = LayoutInflater.from( this.context );
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return this.data.size();
    }

    /**
     * Only swaps the list reference; rows redraw with the new data once the adapter is told its
     * data changed.
     */
    public void setData( ArrayList<HashMap<Integer, Object>> data )
    {
        this.data = data;
    }

    @Override
    public Object getItem( int position )
    {
        return this.data.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The position doubles as the id, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        AccountViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; recycled rows reuse the
        // cached holder instead.
        if ( convertView == null )
        {
            holder = new AccountViewHolder();
            convertView = this.inflater.inflate( R.layout.account_dialog_list_item, null );
            holder.icon = (ImageView) convertView.findViewById( R.id.account_dialog_list_item_icon );
            holder.title = (TextView) convertView.findViewById( R.id.account_dialog_list_item_title );
            holder.lastLogin = (TextView) convertView.findViewById( R.id.account_dialog_list_item_last_login );
            holder.arrow = (ImageView) convertView.findViewById( R.id.account_dialog_list_item_arrow );
            holder.deleteArea = (LinearLayout) convertView.findViewById( R.id.account_dialog_list_item_delete_area );
            holder.loginArea = (LinearLayout) convertView.findViewById( R.id.account_dialog_list_item_login_area );
            convertView.setTag( holder );
        }
        else
        {
            holder = (AccountViewHolder) convertView.getTag();
        }

        holder.icon.setBackgroundResource( R.drawable.account_usk_icon_green );
        // Unboxing throws NullPointerException if key 3 is missing from the row's map.
        boolean isUsk = (Boolean) this.data.get( position ).get( 3 );
        if ( isUsk )
        {
            holder.icon.setBackgroundResource( R.drawable.account_usk_icon_green );
        }
        else
        {
            holder.icon.setBackgroundResource( R.color.account_icon_background );
        }

        holder.title.setText( (String) this.data.get( position ).get( 1 ) );
        String lastLoginStr = (String) this.data.get( position ).get( 2 );
        // A non-empty value is shown after a fixed prefix; an empty value gets a fixed placeholder
        // text instead.
        lastLoginStr = lastLoginStr.length() > 0 ? "\u6700\u8fd1\u767b\u5f55:" + lastLoginStr : "\u6700\u8fd1\u767b\u5f55:\u65e0";
        holder.lastLogin.setText( lastLoginStr );

        // Tags are reset on every bind because a recycled row may last have shown a different
        // position.
        holder.deleteArea.setTag( position );
        holder.loginArea.setTag( position );
        holder.deleteArea.setOnClickListener( new DeleteClickListener( this ) );
        holder.loginArea.setOnClickListener( new LoginClickListener2( this ) );
        return convertView;
    }
}
