/*
 * Confirm action of the clear-history dialog: asks MessageBroker to clear the host group's
 * group-chat conversation, and ClearHistoryResultCallback handles the result.
 */
package unnamed;

class ClearHistoryDialogCallback
    implements CustomDialog.ActionListener
{
    final GroupInfoBaseFragment host;

    ClearHistoryDialogCallback(GroupInfoBaseFragment groupInfoBaseFragment)
    {
        host = groupInfoBaseFragment;
    }

    public void onAction()
    {
        MessageBroker.getInstance().clearConversationMessages(ChatTypes.ChatType.GroupChat.value, host.groupInfo.groupId, new ClearHistoryResultCallback(this));
    }
}
