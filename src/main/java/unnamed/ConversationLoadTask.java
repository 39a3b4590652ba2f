/*
 * Finishes a conversation-list load: on the repository's result it wraps the list with the
 * requested ids, sorted by the comparator when one was given, and hands it to the caller.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

import java.util.Comparator;
import java.util.List;

class ConversationLoadTask implements ResultCallback4<List<ConversationInfo>>{
	final MessageBroker broker;
	final Comparator comparator;
	final int[] ids;
	final MessageBroker.ConversationListCallback callback;

	ConversationLoadTask(MessageBroker broker, Comparator comparator, int[] ids, MessageBroker.ConversationListCallback callback){
		this.broker = broker;
		this.comparator = comparator;
		this.ids = ids;
		this.callback = callback;
	}
	
	@Override
	public void onResult(List<ConversationInfo> list, boolean success) {
		ConversationList conversationList;
		
		if(comparator != null) {
			conversationList = new ConversationList(list, ids, comparator);
		} else {
			conversationList = new ConversationList(list, ids);
		}

		// Registered before the callback, so the list already receives conversation events when
		// the caller first sees it.
		broker.addConversationListener(conversationList);
		callback.onConversations(ids, conversationList);
	}
}
