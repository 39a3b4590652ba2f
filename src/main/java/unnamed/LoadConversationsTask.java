/*
 * Worker-thread runnable that loads conversations of the given types from the helper's store and
 * posts them to the main thread.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

import java.util.LinkedList;
import java.util.List;

class LoadConversationsTask implements Runnable {

    final ConversationHelper helper;

    final int[] targetTypes;

    final ResultCallback4 callback;

    LoadConversationsTask(ConversationHelper helper, int[] targetTypes, ResultCallback4 callback) {
        this.helper = helper;
        this.targetTypes = targetTypes;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<ConversationInfo> result = helper.store.loadConversations(this.targetTypes);
        // A null store result is replaced with an empty list, so the callback never receives null.
        if (result == null) {
            result = new LinkedList<>();
        }
        ThreadUtil.postToMainThread(new DeliverResultTask(this, result));
    }

}
