/*
 * Click handler for a ForumMsgListFragment dialog button; clicking it only closes the dialog it
 * was built with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener
{
    final ForumMsgListFragment fragment;
    final Dialog dialog;

    DialogDismissListener(ForumMsgListFragment fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
