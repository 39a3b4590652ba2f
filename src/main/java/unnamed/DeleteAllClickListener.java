/*
 * Handles the confirm button of the clear-all dialog: it asks the fragment to delete with id 0,
 * meaning every message, then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class DeleteAllClickListener implements View.OnClickListener {
    final ForumMsgListFragment owner;
    final Dialog dialog;

    DeleteAllClickListener(ForumMsgListFragment ctx, Dialog dialog) {
        this.owner = ctx;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.requestDeleteMessage(0);
        dialog.dismiss();
    }
}
