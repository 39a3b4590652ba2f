/*
 * Tells each MessageListener2 registered under the message's biz type that the message was sent.
 * It then optionally turns the message into a ConversationInfo and updates that conversation's
 * content.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.HashSet;

class MessageNotifyTask implements Runnable {

        final MessageDispatcher manager;
        final MessageInfo message;
        final boolean updateConversation;

        MessageNotifyTask(MessageDispatcher manager, MessageInfo message, boolean updateConversation) {
            this.manager = manager;
            this.message = message;
            this.updateConversation = updateConversation;
        }

        @Override
        public void run() {
            HashSet<MessageListener2> set = manager.messageListeners.get(message.getBizType());
            // With no listener set for the biz type, listeners are skipped but the conversation
            // update can still run.
            if (set != null) {
                for (MessageListener2 listener : set) {
                    listener.onMessageSent(message);
                }
            }

            if (updateConversation) {
                ConversationInfo conv = ConversationHelper.toConversation(message);
                manager.updateConversationContent(conv);
            }
        }
    }
