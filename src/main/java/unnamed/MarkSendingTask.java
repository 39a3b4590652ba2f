/*
 * Goes through the given messages and sets state 1280 on each one the user does not own,
 * collecting those messages. If any were collected, it passes them to MessageBroker.deleteMessages
 * in one call.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

class MarkSendingTask implements Runnable {
    final List messages;
    final ChatFragment presenter;

    MarkSendingTask(ChatFragment presenter, List list) {
        this.presenter = presenter;
        this.messages = list;
    }

    @Override
    public void run() {
        ArrayList<MessageInfo> arrayList = new ArrayList<MessageInfo>(messages.size());
        int i = 0;
        int size = messages.size();
        while (i < size) {
            // The list is raw, so each element must be a MessageInfo or the cast throws
            // ClassCastException.
            MessageInfo messageInfo = (MessageInfo) messages.get(i);
            if (!messageInfo.isOwner()) {
                messageInfo.setMessageState(1280);
                arrayList.add(messageInfo);
            }
            i++;
        }
        if (arrayList.size() > 0) {
            MessageBroker.getInstance().deleteMessages(arrayList);
        }
    }
}
