/*
 * Handles the detail action button according to the controller's state: 1 opens a single chat with
 * the stranger, 2 accepts the friend with the fragment as listener and logs a stat, and any other
 * state does nothing.
 */
package unnamed;

import android.view.View;

class DetailActionClickListener implements View.OnClickListener {
    final StrangerDetailFragment.ActionButtonController holder;

    DetailActionClickListener(StrangerDetailFragment.ActionButtonController actionButtonController) {
        this.holder = actionButtonController;
    }

    @Override
    public void onClick(View v) {
        switch (this.holder.state) {
            case 1:
                ImManager.getInstance(this.holder.outer.getHostActivity()).openChat(ChatConstants.ChatType.SingleChat, this.holder.outer.strangerInfo.ucid, false, "yzxxxqy_all");
                return;
            case 2:
                FriendCache.getInstance().acceptFriend(this.holder.outer.strangerInfo.ucid, this.holder.outer);
                StatManager.getInstance().addStatWithAllValues("btn_acceptfriend", "yzxxxqy_all", "", "");
                return;
            default:
                return;
        }
    }
}
