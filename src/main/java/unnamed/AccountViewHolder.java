/*
 * Holds the child views of one account row so getView can skip repeated findViewById lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AccountViewHolder
{
    public ImageView icon;

    public TextView title;

    public TextView lastLogin;

    public ImageView arrow;

    public LinearLayout deleteArea;

    public LinearLayout loginArea;
}
