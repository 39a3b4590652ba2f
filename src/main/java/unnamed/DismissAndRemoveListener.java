/*
 * Click handler bound to one list position: it asks the ForumMsgListFragment to delete the message
 * at that position and then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class DismissAndRemoveListener implements android.view.View.OnClickListener
{
    final ForumMsgListFragment fragment;
    final int position;
    final Dialog dialog;

    DismissAndRemoveListener(ForumMsgListFragment fragment, int i, Dialog dialog)
    {
        this.fragment = fragment;
        position = i;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        fragment.requestDeleteMessage(position);
        dialog.dismiss();
    }
}
