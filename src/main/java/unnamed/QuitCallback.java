/*
 * Runs after the quit request succeeds: marks the group conversation read, posts a quit-success
 * event with the group id and a group-list-changed event, then pops back to ChatFragment. Failure
 * does nothing here.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class QuitCallback implements GroupNotifier.Callback {

    final QuitGroupListener listener;

    QuitCallback(QuitGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        // Group data is reached through listener.fragment, so the detail fragment that started the
        // quit supplies the group id.
        MessageBroker imp = MessageBroker.getInstance();
        imp.markConversationRead(ChatTypes.ChatType.GroupChat.value,
                listener.fragment.groupInfo.groupId, null);
        BrivoViaClientApplication.getInstance().getEventBus().post(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, listener.fragment.groupInfo.groupId);
        BrivoViaClientApplication.getInstance().getEventBus().post(Message3.MessageType.GROUP_LIST_CHANGED, null);
        listener.fragment.popToFragment(ChatFragment.class, true);
    }

    @Override
    public void onFailure() {

    }
}
