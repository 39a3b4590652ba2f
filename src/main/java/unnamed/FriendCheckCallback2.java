/*
 * Result of the IM support check: a nonzero flag reveals the request screen's status view, zero
 * leaves the view as it was, and a failure toasts the message.
 */
package unnamed;

class FriendCheckCallback2
        implements RequestCallback<Integer> {
    final AddFriendRequestFragment fragment;

    FriendCheckCallback2(AddFriendRequestFragment addFriendRequestFragment) {
        fragment = addFriendRequestFragment;
    }

    @Override
    public void onSuccess(Integer flag) {
        if (flag.intValue() != 0) {
            fragment.showStatusView();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        fragment.showToast(message);
    }
}
