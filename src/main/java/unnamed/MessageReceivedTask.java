/*
 * Hands a new message to every MessageListener2 registered for its biz type on the main thread; a
 * type with no registered set delivers nothing.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.HashSet;

class MessageReceivedTask implements Runnable{
	final MessageDispatcher dispatcher;
	final MessageInfo message;
	
	MessageReceivedTask(MessageDispatcher dispatcher, MessageInfo message) {
		this.dispatcher = dispatcher;
		this.message = message;
	}

	@Override
	public void run() {
		HashSet<MessageListener2> listeners = dispatcher.messageListeners.get(message.getBizType());
		if (listeners != null) {
			for (MessageListener2 listener : listeners) {
				listener.onMessageReceived(message);
			}
		}
	}	
}
