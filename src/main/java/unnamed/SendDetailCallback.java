/*
 * Dialog action that opens page 3905 with the shown stranger as base_info, the same page and key
 * that FriendRequestListFragment.requestAddFriend uses.
 */
package unnamed;

import android.os.Bundle;

class SendDetailCallback implements CustomDialog.ActionListener {
    final StrangerDetailFragment owner;

    SendDetailCallback(StrangerDetailFragment strangerDetailFragment) {
        this.owner = strangerDetailFragment;
    }

    @Override
    public void onAction() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("base_info", this.owner.strangerInfo);
        Navigator.navigate(this.owner.app, 3905, bundle);
    }
}
