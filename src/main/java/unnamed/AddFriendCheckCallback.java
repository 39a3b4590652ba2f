/*
 * Bridges the add-permission check to the request screen: a success of any value sends the friend
 * request, while a failure hides the loading indicator and toasts the message or a default.
 */
package unnamed;

import android.text.TextUtils;

class AddFriendCheckCallback
        implements RequestCallback<Boolean> {
    final AddFriendRequestFragment fragment;

    AddFriendCheckCallback(AddFriendRequestFragment addFriendRequestFragment) {
        fragment = addFriendRequestFragment;
    }

    @Override
    public void onSuccess(Boolean allowed) {
        fragment.sendFriendRequest();
    }

    @Override
    public void onFailure(int code, String message) {
        fragment.hideLoading();
        if (TextUtils.isEmpty(message)) {
            fragment.app.showToastRes(R.string.im_add_friend_failed);
        } else {
            fragment.app.showToast(message);
        }
    }
}
