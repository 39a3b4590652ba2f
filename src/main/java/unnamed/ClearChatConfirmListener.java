/*
 * Confirm action of the clear-chat dialog: clears the single-chat messages with the profile user's
 * ucid and reports through ClearChatResultListener; it does nothing when userInfo is null.
 */
package unnamed;

class ClearChatConfirmListener
        implements CustomDialog.ActionListener {
    final ClearChatClickListener clickListener;

    ClearChatConfirmListener(ClearChatClickListener clearChatClickListener) {
        super();
        clickListener = clearChatClickListener;
    }

    @Override
    public void onAction() {
        if (clickListener.fragment.userInfo != null) {
            MessageBroker.getInstance().clearConversationMessages(ImConstants.ChatType.SingleChat.value, clickListener.fragment.userInfo.getUcid(), new ClearChatResultListener(this));
        }
    }
}
