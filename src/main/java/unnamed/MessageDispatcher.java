/*
 * Keeps per-type registries of message listeners, conversation lists and common-data filters, and
 * turns broker notifications into tasks posted through ThreadUtil.postToMainThread. The dispatch
 * methods only wrap their arguments in a task. The package-level update, merge and remove methods
 * edit the cached ConversationInfo objects inside each ConversationList registered for a type and
 * then call onConversationUpdated on that list. A type with no registered set is skipped, so
 * registration has to come before the events it should see.
 */
package unnamed;

import cn.brivovia.imcore.entity.CommonDataInfo;
import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

class MessageDispatcher {

	/**
	 * Single receiver of unread-delta events; dispatchUnreadChanged posts nothing while it is
	 * null.
	 */
	ConversationEventListener unreadNotifier = null;

	/**
	 * Keyed by message biz type; package-visible so MessageReceivedTask can read the set for a
	 * message's type.
	 */
	ConcurrentHashMap<Integer, HashSet<MessageListener2>> messageListeners = new ConcurrentHashMap<Integer, HashSet<MessageListener2>>(4);

	/**
	 * Keyed by conversation type; a ConversationList is added under each id from its getIds, so
	 * one list can sit in several sets.
	 */
	private ConcurrentHashMap<Integer, HashSet<ConversationList>> conversationListeners = new ConcurrentHashMap<Integer, HashSet<ConversationList>>(4);

	/**
	 * Keyed by common-data type string; null type entries are skipped on both add and remove.
	 */
	ConcurrentHashMap<String, HashSet<CommonDataFilter>> commonDataListeners = new ConcurrentHashMap<String, HashSet<CommonDataFilter>>(8);
	

	public void addMessageListeners(int[] types, MessageListener2 listener) {
			for (int type : types) {
				addMessageListener(type, listener);
			}
	}

	/**
	 * The set for a type is created on first registration; a set holds each listener once, so
	 * adding the same listener twice leaves one entry.
	 */
	public void addMessageListener(int type, MessageListener2 listener) {
		HashSet<MessageListener2> listeners = messageListeners.get(type);

		if (listeners == null) {
			listeners = new HashSet<MessageListener2>(2);
			messageListeners.put(type, listeners);
		}
		
		listeners.add(listener);
	}

	public void removeMessageListeners(int[] types, MessageListener2 listener) {		
			for (int type : types) {
				removeMessageListener(type, listener);
			}
	}

	/**
	 * An emptied set stays in the map, so a type once registered keeps an empty entry.
	 */
	public void removeMessageListener(int type, MessageListener2 listener) {
		HashSet<MessageListener2> listeners = messageListeners.get(type);

		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Null entries are logged and skipped, so the types {"a", null} register the filter under "a"
	 * only.
	 */
	public void addCommonDataListeners(String[] dataTypes, CommonDataFilter filter) {
			for (String type : dataTypes) {
				if(type == null){
					LogUtil.warn("MessageDispatcher", "Type should not be null on addCommonDataListener()");
					continue;
				}			
				addCommonDataListener(type, filter);
			}
	}

	public void addCommonDataListener(String type, CommonDataFilter filter) {		
		HashSet<CommonDataFilter> filters = commonDataListeners.get(type);

		if (filters == null) {
			filters = new HashSet<CommonDataFilter>(1);
			commonDataListeners.put(type, filters);
		}				
		filters.add(filter);
	}

	public void removeCommonDataListeners(String[] dataTypes, CommonDataFilter filter) {
		
			for (String type : dataTypes) {
				if(type == null){
					LogUtil.warn("MessageDispatcher", "Type should not be null on removeCommonDataListener()");
					continue;
				}
				removeCommonDataListener(type, filter);
			}
	}

	public void removeCommonDataListener(String type, CommonDataFilter filter) {
		HashSet<CommonDataFilter> filters = commonDataListeners.get(type);

		if (filters != null) {
			filters.remove(filter);			
		}				
	}

	public void setUnreadNotifier(ConversationEventListener notifier) {
		unreadNotifier = notifier;
	}

	public void dispatchNewMessage(MessageInfo info) {
			ThreadUtil.postToMainThread(new MessageReceivedTask(this, info));
	}

	public void dispatchMessageStatus(MessageInfo info, boolean dispatchBroadcast) {
			ThreadUtil.postToMainThread(new MessageNotifyTask(this, info, dispatchBroadcast));
	}

	public void dispatchCommonData(CommonDataInfo info) {
			ThreadUtil.postToMainThread(new CommonDataNotifyTask(this, info));
	}

	/**
	 * The count is absolute, unlike the delta in dispatchUnreadChanged; clearConversationUnread in
	 * the broker sends 0 here.
	 */
	public void dispatchUnreadCount(int type, long targetId, int count) {
			ThreadUtil.postToMainThread(new ConversationFlagTask(this, type, targetId, count));
	}

	public void dispatchConversationChanged(ConversationInfo info) {
		ThreadUtil.postToMainThread(new PersistConversationTask(this, info));

	}

	public void dispatchConversationContent(ConversationInfo info) {
		ThreadUtil.postToMainThread(new SaveConversationTask(this, info));
	}

	public void dispatchConversationTitle(int type, long targetId, String title, String extra) {
		ThreadUtil.postToMainThread(new UpdateConversationInfoTask(this, type, targetId, title, extra));
	}

	public void dispatchConversationFlags(int type, long targetId, int flags) {
		ThreadUtil.postToMainThread(new ClearConversationTask(this, type, targetId, flags));
	}

	public void dispatchConversationRemoved(int type, long targetId) {
			ThreadUtil.postToMainThread(new ClearConversationMessagesTask(this, type, targetId));
	}

	/**
	 * Checks the notifier before posting so no task is built when nobody listens;
	 * UnreadChangedTask checks again when it runs.
	 */
	public void dispatchUnreadChanged(int type, long targetId, int deltaCount){
		if(unreadNotifier != null){
			ThreadUtil.postToMainThread(new UnreadChangedTask(this, type, targetId, deltaCount));
		}
	}

	// 会话相关内存缓存处理
	// ==============================================================
	public void addConversationListeners(ConversationList list) {
		// A list is registered under every id getIds returns, and removeConversationListeners
		// reads the same ids to undo it.
		int[] types = list.getIds();

		for (int type : types) {
			addConversationListener(type, list);
		}
	}

	private void addConversationListener(int type, ConversationList list) {
		HashSet<ConversationList> lists = conversationListeners.get(type);

		if (lists == null) {
			lists = new HashSet<ConversationList>(2);
			conversationListeners.put(type, lists);
		}

		lists.add(list);
	}

	public void removeConversationListeners(ConversationList list) {
		int[] types = list.getIds();

		for (int type : types) {
			removeConversationListener(type, list);
		}
	}

	private void removeConversationListener(int type, ConversationList list) {
		HashSet<ConversationList> lists = conversationListeners.get(type);

		if (lists != null) {
			lists.remove(list);
		}
	}

	/**
	 * For each list under the conversation's type, a cached entry with the same target is merged
	 * in place unless it is newer and dropExist is false, and a missing one is inserted at index
	 * 0. Example: cached timestamp 200, incoming 150, dropExist false, so that list is skipped;
	 * with dropExist true it is merged.
	 */
	void mergeConversation(ConversationInfo conversation, boolean dropExist) {
		HashSet<ConversationList> lists = conversationListeners.get(conversation.getBizType());
        if( lists ==null || lists.size()==0)
        	return;

		for (ConversationList list : lists) {
			ConversationInfo exist = list.findConversation(conversation.getBizType(), conversation.getTargetId());

			if (exist != null) {//更新现有的
				long existTime = exist.getTimestamp();

				if (!dropExist && conversation.getTimestamp() < existTime) {
					continue;
				}

				ConversationHelper.mergeConversation(exist, conversation);

				if (list.get(0) == exist) {
					list.onConversationUpdated(exist);
				} else {
					if(conversation.getTimestamp() > existTime){
						list.onConversationUpdated(exist);						
					} else {
						list.onConversationUpdated(exist);
					}
				}

				continue;
			}
			// 新会话插入到列表头部
			ConversationInfo added = new ConversationInfo(conversation);
			list.insertConversation(0, added);
			list.onConversationUpdated(added);
		}
	}

	/**
	 * Sets an absolute count and calls onConversationUpdated only on change. Example: cached 3 and
	 * count 0 gives an update; cached 0 and count 0 gives none.
	 */
	final void updateUnread(int type, long targetId, int count) {
		HashSet<ConversationList> lists = conversationListeners.get(type);
        if( lists ==null || lists.size()==0)
        	return;
		
       	for (ConversationList list : lists) {
       		ConversationInfo conversation = list.findConversation(type, targetId);
       		if (conversation != null) {
				if (conversation.getUnreadCount() != count){
					conversation.setUnreadCount(count);					
					list.onConversationUpdated(conversation);
				}
       		}
		}
	}
	
	/**
	 * Copies message-related fields through ConversationHelper.copyMessageFields into cached
	 * matches only; unlike mergeConversation, a conversation not already in a list is not
	 * inserted.
	 */
	final void updateConversationContent(ConversationInfo conInfo){
		HashSet<ConversationList> lists = conversationListeners.get(conInfo.getBizType());
        if( lists ==null || lists.size()==0)
        	return;
		
		for (ConversationList list : lists) {
			ConversationInfo exists = list.findConversation(conInfo.getBizType(), conInfo.getTargetId());
			if (exists != null) {
				ConversationHelper.copyMessageFields(exists, conInfo);
				list.onConversationUpdated(exists);
			}
		}		
		
	}
	
	/**
	 * brief becomes the message title and extra the icon URL of every cached match.
	 */
	final void updateConversationTitle(int id, long targetId, String brief, String extra) {
		HashSet<ConversationList> lists = conversationListeners.get(id);
        if( lists ==null || lists.size()==0)
        	return;
		
       	for (ConversationList list : lists) {
       		ConversationInfo conversation = list.findConversation(id, targetId);
       		if (conversation != null) {
				conversation.setMessageTitle(brief);
				conversation.setIconUrl(extra);
				list.onConversationUpdated(conversation);
       		}
		}
	}
	
	/**
	 * Replaces the cached flags outright instead of combining bits.
	 */
	final void updateConversationFlags(int id, long targetId, int flags) {
		HashSet<ConversationList> lists = conversationListeners.get(id);
        if( lists ==null || lists.size()==0)
        	return;
		
        for (ConversationList list : lists) {
        	ConversationInfo conversation = list.findConversation(id, targetId);
      		if (conversation != null) {
				conversation.setFlags(flags);
				list.onConversationUpdated(conversation);
      		}
		}
	}

	/**
	 * Drops the cached entry from every list under the type; this path makes no
	 * onConversationUpdated call.
	 */
	void removeConversation(int id, long targetId) {
		HashSet<ConversationList> lists = conversationListeners.get(id);
        if( lists ==null || lists.size()==0)
        	return;  
        
        for (ConversationList list : lists) {
        	ConversationInfo conversation = list.findConversation(id, targetId);

       		if (conversation != null) {
       			list.remove(conversation);
       		}
        }
	}
}
