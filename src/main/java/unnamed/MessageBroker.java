package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import cn.brivovia.imcore.entity.CommonDataInfo;
import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;
import cn.brivovia.imcore.receiver.NetworkStateBroadcastReceiver;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Facade of the IM framework. It runs the state machine PREPARE -> ONLINE <-> PAUSED -> PREPARE,
 * hands storage and network work to MessageManager, and hands listener fan-out to
 * MessageDispatcher. Almost every call needs ConfigBuilder.build() to have succeeded first;
 * otherwise checkConfigured throws.
 */
public class MessageBroker {

	private static volatile MessageBroker broker = null;
	private NetworkStateBroadcastReceiver networkReceiver;
	
	/**
	 * Holds one of the State values. setState writes it, and StateChangedTask reads it later on
	 * the main thread.
	 */
	int state = State.PREPARE;
	/**
	 * Package-visible so the posted StateChangedTask and ErrorNotifyTask can read it. setListener
	 * replaces it under the broker's monitor.
	 */
	StateListener listener;
   
	private MessageDispatcher dispatcher = null;
	private MessageManager repository;
	
	/**
	 * 获取IM框架的单例对象
	 */
	
	public static MessageBroker getInstance() {
		// Double-checked creation. The outer test avoids taking the lock once the instance exists.
		// The inner test stops two threads that both saw null from each building a broker.
		if (broker == null) {
			synchronized (MessageBroker.class) {
				if (broker == null) {
					broker = new MessageBroker();
				}
			}
		}
		return broker;
	}

	/**
	 * Private, so getInstance is the only way to obtain a broker. ThreadUtil is initialised before
	 * the dispatcher and the manager are created, and the manager is given this broker.
	 */
	private MessageBroker() {
		// 初始化线程单例
		ThreadUtil.init(1, 1, 1);
		dispatcher = new MessageDispatcher();	
		repository = new MessageManager(this);
	}

	public int getState() {
		return state;
	}
	
	/**
	 * The listener call is posted, not made here. The task reads state when it runs, so two quick
	 * changes, e.g. PAUSED then ONLINE, can both be reported as ONLINE.
	 */
	private void setState(int newState) {
		this.state = newState;

		if (listener != null) {
			ThreadUtil.runOnMainThread(new StateChangedTask(this));
		}
	}

	/**
	 * 设置 IM框架 的状态监听器
	 * 
	 * @param listener 监听器对象
	 * @see MessageBroker#setListener(StateListener)
	 */

	public void setListener(StateListener listener) {
		synchronized (this) {
			this.listener = listener;
		}
	}
	
	/**
	 * 获取用户ID
	 */

	public long getUid(){
		// Returns SdkConfig.lastSyncTime. login sets it to senderId and shutdown resets it to 0.
		return SdkConfig.lastSyncTime;
	}
	
	/**
	 * 登录到IM通信框架
	 * 
	 * @param senderId 用户ID
	 * @param token 授权码
	 */
	public void login(long senderId, String token) {
		// Throws RuntimeException unless ConfigBuilder.build() has returned true.
		checkConfigured();
		
		// Stored first; sendMessageWithResult compares every outgoing sender id with this value.
		SdkConfig.lastSyncTime = senderId;
		SdkConfig.currentAccount = token;
		
		LogUtil.info("MessageBroker", "IMCore is going to login, uid=%d", senderId);
		
		// Keep this order: bind the manager to the user, make it ActionThread's listener, and only
		// then issue the login.
		repository.startForUser(senderId);
		ActionThread.getInstance().setListener(repository);	
		repository.login(senderId, token);

		// The same receiver instance is reused across login/shutdown cycles, because shutdown does
		// not clear it.
		if(networkReceiver == null) {
			networkReceiver = new NetworkStateBroadcastReceiver();
		}
	
		// An IllegalArgumentException from registration is only logged, and login continues.
		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			SdkConfig.appContext.registerReceiver(networkReceiver, filter);	
		}catch(IllegalArgumentException e){
			LogUtil.info("MessageBroker", "Duplicate register network state broadcast receiver?", e);
		}

		// Becomes ONLINE as soon as repository.login returns, without waiting for a login result.
		setState(State.ONLINE);
		LogUtil.info("MessageBroker", "IMCore is online now.");
	}

	/**
	 * 暂停IM通信
	 */
	public void pause() {
		checkConfigured();
		
		// Only ONLINE may pause. Calls in PREPARE or PAUSED are logged and ignored.
		if(state != State.ONLINE){
			LogUtil.warn("MessageBroker", "IMCore has not login so far, abort pause command.");
			return;
		}

		WakeLockUtil.acquireLocks();

		repository.enterBackground();
		
		setState(State.PAUSED);
		LogUtil.info("MessageBroker", "IMCore was notified to pause itself.");
	}

	/**
	 * 恢复IM通信
	 */
	public void resume() {
		checkConfigured();
		
		// Only PAUSED may resume. Any other state is logged and ignored.
		if(state != State.PAUSED){
			LogUtil.warn("MessageBroker", "IMCore is not paused so far, abort resume command.");
			return;
		}
		
        repository.leaveBackground();
		
        setState(State.ONLINE);
        LogUtil.info("MessageBroker", "IMCore go back online");
	}

	/**
	 * 中止 IM 通信
	 * 
	 */
	public void shutdown() {
		checkConfigured();
		
		// Allowed from ONLINE or PAUSED. In PREPARE the call is logged and ignored, so a second
		// shutdown does nothing.
		if(state != State.ONLINE && state != State.PAUSED){
			LogUtil.warn("MessageBroker", "IMCore has not login so far, abort resume command.");
			return;
		}

		// An IllegalArgumentException from unregistering is only logged, and shutdown carries on.
		if(networkReceiver != null){
			try{
				SdkConfig.appContext.unregisterReceiver(networkReceiver);
			}catch(IllegalArgumentException e){
				LogUtil.info("MessageBroker", "Duplicate register network state broadcast receiver?", e);
			}	
		}

      	repository.logoff();
 
		// After this, getUid() reads 0 and the token is null until the next login.
		setState(State.PREPARE);
		SdkConfig.lastSyncTime = 0L;
		SdkConfig.currentAccount = null;

		LogUtil.info("MessageBroker", "IMCore was shutdown.");	
	}
	
	/**
	 * 发送消息
	 * 
	 * @param messageInfo 消息
	 * @param callback 消息发送回调接口
	 */

	public void sendMessage(MessageInfo messageInfo, SendCallback callback) {
		sendMessageWithResult(messageInfo, callback, null);
	}

	/**
	 * 发送消息带回调函数
	 * 
	 * @param messageInfo 消息
	 * @param callback 消息发送回调接口
	 * @param processor 消息预处理以及完成通知回调
	 */
	public void sendMessageWithResult(MessageInfo messageInfo, SendCallback callback, MessagePreprocessor processor) { 
		checkConfigured();
		
		// Outside ONLINE/PAUSED the callback gets onSendFailed with error code 4, synchronously on
		// the caller's thread. The null check comes after this, so a null message can reach
		// onSendFailed.
		if (state != State.ONLINE && state != State.PAUSED) {
			if (null != callback) {
				callback.onSendFailed(messageInfo, 4, "IMCore is NOT ready right now");
			}
			return;
		}
		if (null == messageInfo) {
			LogUtil.warn("MessageBroker", "Argument 'messageInfo' is null!");
			return;
		}
		
		// The sender id is overwritten in the caller's own MessageInfo. For example, a message
		// built with uid 42 while user 7 is logged in is sent with uid 7.
		if (messageInfo.getUid() != SdkConfig.lastSyncTime) {
			LogUtil.warn("MessageBroker", String.format("The sender id(%1$d) is not my uid(%2$d). This id will be fixed automatically",
					messageInfo.getUid(), SdkConfig.lastSyncTime));
			messageInfo.setUid(SdkConfig.lastSyncTime);
		}	
		repository.sendMessageAsync(messageInfo, callback, processor);
	}

	/**
	 * 消息持久化，只对收到的消息有效
	 * 
	 * @param messageInfo  消息
	 * @param callback 消息持久化回调接口
	 */
	public void persistMessage(MessageInfo messageInfo, PersistCallback callback) {
		checkConfigured();
		
		// Stricter than sending: PAUSED is rejected as well. Rejected calls are only logged and
		// the callback is never invoked.
		if (state != State.ONLINE) {
			LogUtil.warn("MessageBroker", "Current state is NOT online, do you mean to persist the message?");
		} else if (null != messageInfo) {
			repository.persistMessage(messageInfo, callback);
		} else {
			LogUtil.warn("MessageBroker", "Argument 'messageInfo' is null!");
		}
	}

	/**
	 * 消息查询
	 * 
	 * @param types 消息类型数组
	 * @param processor 消息预处理
	 */
	public void queryMessages(int[] types, MessagePreprocessor processor) {
		// A null or empty types array is ignored silently. There is no configuration or state
		// check here.
		if (types != null && types.length > 0) {
			repository.registerProcessor(types, processor);
		}
	}
	
	/**
	 * 消息查询带回调函数
	 * @param types 消息类型数组
	 * @param callback 消息查询回调
	 */	
	
	public void queryMessagesWithCallback(int[] types,ConversationProcessor callback){
		if (types != null && types.length > 0) {
			repository.loadConversationsByCallback(types, callback);
		}		
	}

	/**
	 * 添加消息监听器
	 * @param types 消息类型数组
	 * @param listener 消息监听器对象
	 */
	public void addMessageListeners(int[] types, MessageListener2 listener) {
		// A null listener or empty types are ignored. Adding the same listener twice for a type
		// stores it once, because the dispatcher keeps a HashSet per type.
		if (listener != null && types != null && types.length > 0) {
			dispatcher.addMessageListeners(types, listener);
		}
	}

	/**
	 * 删除消息监听器
	 * 
	 * @param types 消息类型数组
	 * @param listener 消息监听器对象
	 */
	public void removeMessageListeners(int[] types, MessageListener2 listener) {
		if (listener != null && types != null && types.length > 0) {
			dispatcher.removeMessageListeners(types, listener);
		}
	}


	/**
	 * 添加公共数据监听回调
	 * 
	 * @param dataTypes 公共数据类型
	 * @param listener 公共数据监听回调者
	 */
	public void addCommonDataListeners(String[] dataTypes, CommonDataFilter listener) {
		// dataTypes is not null-checked, so a null array throws NullPointerException. Null entries
		// are skipped by the dispatcher.
		if (dataTypes.length > 0) {
			dispatcher.addCommonDataListeners(dataTypes, listener);
		}
	}
	
	/**
	 * 删除公共数据监听回调
	 * 
	 * @param dataTypes 公共数据类型
	 * @param listener 公共数据监听回调者
	 */
	
	public void removeCommonDataListeners(String[] dataTypes, CommonDataFilter listener) {
		if(listener != null && dataTypes != null && dataTypes.length > 0){
			dispatcher.removeCommonDataListeners(dataTypes, listener);
		}
	}

	/**
	 * 设置未读消息通知者
	 * 
	 * @param notifier 通知者
	 */
	public void setUnreadNotifier(ConversationEventListener notifier) {
		dispatcher.setUnreadNotifier(notifier);
	}

	/**
	 * 加载会话列表
	 * 
	 * @param types 会话类型数组
	 * @param comparator 会话列表的排序规则
	 * @param callback 会话列表回调接口
	 */
	public void loadConversationList(int[] types, Comparator<ConversationInfo> comparator, ConversationListCallback callback) {
		checkConfigured();
		
		if (state != State.ONLINE && state != State.PAUSED) {
			LogUtil.warn("MessageBroker", "Try load conversation list in neither login nor paused state!");
			// The callback gets ConversationList.of(types) immediately on the calling thread.
			// callback is dereferenced without a null check.
			callback.onConversations(types, ConversationList.of(types));
			return;
		}
	
		// The task registers the resulting list with the dispatcher, so later conversation events
		// keep updating it. Release it with removeConversationListener.
		repository.loadConversations(types,new ConversationLoadTask(this, comparator, types, callback));
	}

	/**
	 * 添加会话监听回调
	 * 
	 * @param list 会话列表
	 */
	public void addConversationListener(ConversationList list) {
		dispatcher.addConversationListeners(list);
	}

	/**
	 * 删除会话监听回调
	 * 
	 * @param list 会话列表
	 */
	public void removeConversationListener(ConversationList list) {
		dispatcher.removeConversationListeners(list);
	}

	/**
	 * 清除会话
	 * 
	 * @param type 会话类型
	 * @param targetId 会话对方id
	 * @param latestIndex 最后一条已读消息的索引
	 * @param callback 会话删除回调
	 */

	public void clearConversationUnread(int type, long targetId, int latestIndex, ConversationRemovedCallback callback) {
		// The store update is requested first. Listeners then get unread count 0 on the main
		// thread, whatever the store's outcome.
		checkConfigured();
		
		repository.updateUnreadCount(type, targetId, latestIndex, callback);
		dispatcher.dispatchUnreadCount(type, targetId, 0);
	}

	/**
	 * 更新会话信息
	 * 
	 * @param type 会话类型
	 * @param targetId 会话对方id
	 * @param brief 会话摘要
	 * @param extra 额外信息
	 * @param callback 会话信息更新回调
	 */
	public void updateConversationInfo(int type, long targetId, String brief, String extra, ConversationRemovedCallback callback) {
		checkConfigured();
		
		repository.updateConversationInfo(type, targetId, brief, extra, callback);
		dispatcher.dispatchConversationTitle(type, targetId, brief, extra);
	}
	
	/**
	 * 删除会话
	 * 
	 * @param type 会话类型
	 * @param targetId 会话对方id
	 */
	public void deleteConversation(int type, long targetId) {	
		// Goes through clearConversationUnread with latestIndex 0 and no callback, so listeners
		// see the unread count drop to 0.
		ConversationRemovedCallback callback = null;
		clearConversationUnread(type, targetId, 0, callback);
	}

	/**
	 * 载入消息列表
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param fromIndex 从哪条消息开始
	 * @param limit 消息数量
	 * @param callback 消息列表回调接口
	 */
	public void loadMessages(int type, long targetId, int fromIndex, int limit, MessageListCallback callback) {
		checkConfigured();
		
		if (state != State.ONLINE && state != State.PAUSED) {
			LogUtil.warn("MessageBroker", "Try load message list in neither login nor paused state!");
			if (callback != null) {
				// A rejected load answers immediately, on the calling thread, with an empty list.
				callback.onMessages(type, targetId, fromIndex, limit, Collections.<MessageInfo> emptyList());
			}
			return;
		}
		
		repository.loadMessages(type, targetId, fromIndex, limit, callback);
	}
	
	
	/**
	 * 载入消息列表（带contentType）
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param fromIndex 从哪条消息开始
	 * @param limit 消息数量
	 * @param callback 消息列表回调接口
	 */
	public void loadMessagesByContentType(int type, long targetId,int contentType, int fromIndex, int limit, ContentTypeListCallback callback) {
		checkConfigured();
		
		if (state != State.ONLINE && state != State.PAUSED) {
			LogUtil.warn("MessageBroker", "Try load message list by contentType in neither login nor paused state!");
			if (callback != null) {
				callback.onContentTypeMessages(type, targetId,contentType, fromIndex, limit, Collections.<MessageInfo> emptyList());
			}
			return;
		}
		
		repository.loadMessagesByContentType(type, targetId,contentType, fromIndex, limit, callback);
	}

	/**
	 * 载入消息列表（根据ids）
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param unReadIds 未读id
	 * @param callback 消息列表回调接
	 */	
	public void loadMessagesByIds(int type, long targetId, int[] unReadIds, MessageListCallback callback) {
		checkConfigured();
		
		if (state != State.ONLINE && state != State.PAUSED) {
			LogUtil.warn("MessageBroker", "Try load message list in neither login nor paused state!");
			if (callback != null) {
				// An id-based load has no range, so a rejected one reports fromIndex -1 and limit
				// 0.
				callback.onMessages(type, targetId, -1, 0, Collections.<MessageInfo> emptyList());
			}
			return;
		}
		
		repository.loadUnreadMessages(type, targetId,unReadIds,callback);
	}
	
	/**
	 * 删除消息
	 * @param messageInfo  消息
	 */
	public void deleteMessage(MessageInfo messageInfo) {
		// Writes the flags already carried by messageInfo; deletion is expressed only through
		// those flags. A null messageInfo throws NullPointerException.
		updateMessageFlags(messageInfo.getBizType(), messageInfo.getTargetId(), messageInfo.getIndex(), messageInfo.getFlags());
	}

	/**
	 * 批量删除消息
	 * @param infoList  消息列表
	 */
	public void deleteMessages(List<MessageInfo> infoList) {
		// Unlike the single-message path, this skips checkConfigured.
		if (infoList != null && infoList.size() != 0) {		
			repository.updateMessageListFlag(infoList);
		} else {
			LogUtil.warn("MessageBroker", "Argument 'infoList' is null or empty.");
		}
	}

	/**
	 * 根据类型、targetId和index更新消息标记flags
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param index 之前的消息索引
	 * @param flags 消息的标记
	 */
	public void updateMessageFlags(int type, long targetId, int index, long flags) {
		checkConfigured();
		
		repository.updateMessageFlag(type, targetId, index, flags);
	}

	/**
	 * 更新消息自定义标记customFlags
	 * 
	 * @param messageInfo 消息
	 */
	public void updateCustomFlags(MessageInfo messageInfo) {
		updateCustomFlagsByKey(messageInfo.getBizType(), messageInfo.getTargetId(), messageInfo.getIndex(), messageInfo.getCustomFlags());
	}

	/**
	 * 根据类型、targetId和index更新消息customFlags
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param index 消息索引
	 * @param customFlags 更新消息customFlags
	 */
	public void updateCustomFlagsByKey(int type, long targetId, int index, long customFlags) {
		checkConfigured();
		
		repository.updateMessageCustomFlag(type, targetId, index, customFlags);
	}
	
	/**
	 * 根据类型、targetId和消息索引删除消息
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param index 消息索引
	 * @param callback 消息删除回调
	 */
	
	public void updateMessageStatus(int type, long targetId, int index, UnreadCallback callback) {
		checkConfigured();
		
		// Calls repository.deleteMessage for the message at index. The callback reports
		// deletion of that message.
		repository.deleteMessage(type, targetId, index, callback);
	}

	/**
	 * 设置会话标记
	 * @param conversationInfo 会话
	 */
	public void setConversationFlags(ConversationInfo conversationInfo) {
	   updateConversationFlags(conversationInfo.getBizType(), conversationInfo.getTargetId(), conversationInfo.getFlags());
	}

	/**
	 * 根据类型，targetId更新会话标记
	 * 
	 * @param type 会话类型
	 * @param targetId 会话对方id
	 * @param flags 会话标记
	 */
	public void updateConversationFlags(int type, long targetId, int flags) {
		checkConfigured();
		
		// The store update is requested first, then listeners are notified through the main
		// thread.
		repository.updateConversationFlag(type, targetId, flags);
		
		dispatcher.dispatchConversationFlags(type, targetId, flags);
	}

	/**
	 * 将指定会话标记为已读
	 * 
	 * @param info 会话
	 * @param callback 会话删除回调接
	 */
	public void markConversationReadByInfo(ConversationInfo info, ConversationRemovedCallback callback) {
		markConversationRead(info.getBizType(), info.getTargetId(), callback);
	}
	
	/**
	 * 根据类型，targetId更新会话状态为已读，并删除相应消息
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param callback 会话删除回调接
	 */

	public void markConversationRead(int type, long targetId, ConversationRemovedCallback callback) {
		checkConfigured();
		
		// Delegates to clearConversationAndMessages, which covers both the conversation and its
		// messages.
		repository.clearConversationAndMessages(type, targetId,callback);
	}

	/**
	 * 将指定会话标记为未读，并删除相应消息
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param callback 会话删除回调接
	 */
	public void clearConversationMessages(int type, long targetId, ConversationRemovedCallback callback) {
		checkConfigured();
		
		// Delegates to clearMessages only; the conversation itself is not passed for removal.
		repository.clearMessages(type, targetId, callback);
	}

	/**
	 * 获取会话
	 * @param type 会话类型
	 * @param targetId 会话对方id
	 * @param callback 会话查询回调
	 */
	public void getConversation(int type, long targetId, ConversationCallback callback) {
		checkConfigured();
		
		repository.loadConversation(type, targetId, callback);
	}

	/**
	 * 根据具体类型、targetId和index等信息查询会话
	 * 
	 * @param type 会话类型
	 * @param targetId 会话对方id
	 * @param index	未读消息起始索引
	 */
	public ConversationInfo findConversation(int type, long targetId, int index) {
		// Uses the current wall-clock time as the timestamp.
		return queryConversation(type, targetId, index, System.currentTimeMillis());
	}

	/**
	 * 根据具体类型、targetId和index等信息查询会话
	 * 
	 * @param type 会话类型
	 * @param targetId 会话对方id
	 * @param index	未读消息起始索引
	 * @param timestamp	时间戳
	 */
	public ConversationInfo queryConversation(int type, long targetId, int index, long timestamp) {
		checkConfigured();
		
		// Returns synchronously on the caller's thread. Unlike the load methods, this does not
		// check state.
		ConversationInfo conversation = repository.getConversation(type, targetId, index, timestamp);

		return conversation;
	}

	/**
	 * 有新消息时通知
	 * 
	 * @param messageInfo
	 */
	protected void notifyNewMessage(MessageInfo messageInfo) {
		dispatcher.dispatchNewMessage(messageInfo);
		// SdkConfig.enabled comes from ConfigBuilder.setDebugMode. Full message dumps are logged
		// only when it is true.
		if (SdkConfig.enabled) {
		   LogUtil.info("MessageBroker", "notifyReceivedNewMessage: " + messageInfo.toString());
		}
	}

	/**
	 * 消息状态改变时通知
	 * 
	 * @param messageInfo
	 */
	protected void notifyMessageStatusChanged(MessageInfo messageInfo, boolean dispatchBroadcast) {
		dispatcher.dispatchMessageStatus(messageInfo, dispatchBroadcast);
		if (SdkConfig.enabled) {
		    LogUtil.info("MessageBroker", "notifyMessageStatusChanged: " + messageInfo.toString());
		}
	}
	
	/**
	 * 会话改变时通知侦听器
	 * 
	 */
	protected void notifyConversationChanged(ConversationInfo conInfo) {
		dispatcher.dispatchConversationChanged(conInfo);
		if(SdkConfig.enabled){
			LogUtil.info("MessageBroker", "notifyConversationChanged: " + conInfo.toString());
		}		
	}
	
	/**
	 * 会话内容改变时通知侦听器
	 * 
	 */
	protected void notifyConversationContentChanged(ConversationInfo conInfo){
		dispatcher.dispatchConversationContent(conInfo);
		if(SdkConfig.enabled){
			LogUtil.info("MessageBroker", "notifyConversationContentChanged: " + conInfo.toString());
		}	
	}
	
	/**
	 * 新增会话时通知侦听器
	 * 
	 */
	protected void notifyConversationAdded(ConversationInfo conInfo) {
		// Added conversations go through the same dispatch as changed ones.
		dispatcher.dispatchConversationChanged(conInfo);
		if (SdkConfig.enabled) {
			LogUtil.info("MessageBroker",	"notifyConversationAdded: " + conInfo.toString());
		}
	}
	
	/**
	 * 会话移除时通知侦听器
	 * 
	 */
	protected void notifyConversationRemoved(int bizType, long targetId) {
		dispatcher.dispatchConversationRemoved(bizType, targetId);
		LogUtil.info("MessageBroker",	"notifyConversationRemoved: type=%d, targetId=%d", bizType, targetId);
	}

	/**
	 * 接收到公共数据通知
	 * @param info
	 */
	protected void notifyCommonData(CommonDataInfo info) {
		dispatcher.dispatchCommonData(info);
		LogUtil.info("MessageBroker",	"notifyReceivedCommonData: %s", info);
	}

	/**
	 * 未读数发生变化时通知
	 * 
	 * @param type 消息类型
	 * @param targetId 会话对方id
	 * @param deltaCount 变化的未读数量
	 */
	protected void notifyConversationUnreadChanged(int type, long targetId, int deltaCount) {
		// A delta of 0 is dropped: nothing is dispatched and nothing is logged.
		if (deltaCount != 0) {
			dispatcher.dispatchUnreadChanged(type, targetId, deltaCount);
			LogUtil.info("MessageBroker",	"notifyConversationUnreadChanged: type=%d, targetId=%d, deltaCount=%d", type, targetId, deltaCount);
		}
	}

	/**
	 * 通知全局错误
	 * 
	 * @param newState
	 * @param errorCode
	 * @param errorDescription
	 */
	protected void notifyGlobalError(int newState, int errorCode, String errorDescription) {
		LogUtil.warn("MessageBroker",	String.format("notifyGlobalError: state=%d, error=[%d] %s", newState, errorCode, errorDescription));	
		// newState becomes the current state. The state-change task is posted before the error
		// task, so listeners see the new state first.
		setState(newState);
		
		if (listener != null) {
			ThreadUtil.runOnMainThread(new ErrorNotifyTask(this, errorCode, errorDescription));
		}
	}

	/**
	 * Guards the calls that reach the store or the network. It throws an unchecked exception
	 * rather than returning a result.
	 */
	private static void checkConfigured() {
		if(!SdkConfig.initialized){
			throw new RuntimeException("The configuration is not completed!");
		}
	}
	
	/**
	 * 是否完成初始化设置
	 */
	public static boolean isConfigured() {
		return SdkConfig.initialized;
	}

	/**
	 * 创建配置信息建造者
	 */
	public static ConfigBuilder newConfigBuilder() {
		return new ConfigBuilder();
	}
	
	// ========== 内部类 ==========
    
	/**
	 *  配置信息建造者类
	 *
	 */
	public static class ConfigBuilder {

		/**
		 * Nothing reaches SdkConfig until build(). An appId or maxRetry of -1 means the value was
		 * never set.
		 */
		private Context context;
		private String appKey;
		private int appId = -1;
		private String baseUrl;
		private String dbName;
		private boolean debugMode;

		private int maxRetry = -1;
		private int[] supportedTypes;
		private int[] userStates;
	
	    private boolean persistMessages;
	    /**
	     * Public defaults, which reset() restores: heartbeat 60 s, connectTimeout 30000, and
	     * ackTimeout 10 * 60 * 1000 = 600000.
	     */
	    public boolean  autoReconnect = true;
	    public int heartbeatSeconds = 60;
	    public int connectTimeout = 30000;
	    public int ackTimeout = 10 * 60 * 1000;
	
		private ConfigBuilder() {
		}
		
		/**
		 * 设置服务器配置项
		 * 
		 * @param appKey 服务器地址
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setAppKey(String appKey){
			// build() copies this into SdkConfig.serverHost, and only when appId is also greater
			// than 0.
			this.appKey = appKey;
			return this;
		}
		
		/**
		 * 设置服务器端口号
		 * 
		 * @param appId  服务端口号
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setAppId(int appId){
			this.appId = appId;
			return this;
		}
		
		/**
		 * 设置框架上下文对象（必须设置）
		 * 
		 * @param context 上下文对象
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setContext(Context context){
			// Keeps the application context, not the caller's, for the lifetime of the config. A
			// null context leaves the earlier value unchanged.
			if(context != null){
				this.context = context.getApplicationContext();
			}
			return this;
		}
		
		/**
		 * 设置最大重试次数
		 * 
		 * @param maxRetry 最大重试次数
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setMaxRetry(int maxRetry){
			this.maxRetry = maxRetry;
			return this;
		}
		
		/**
		 * 设置通讯连接基本路径地址
		 * @param baseUrl 地址
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setBaseUrl(String baseUrl){
			this.baseUrl = baseUrl;
			return this;
		}
		
		/**
		 * 设置调试模式（调试模式启动，将会打印详细日志）
		 * @param debugMode 调试模式
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setDebugMode(boolean debugMode){
			this.debugMode = debugMode;
			return this;
		}
		
		/**
		 * 设置当前用户的数据库名
		 * 
		 * @param dbName 数据库名
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setDbName(String dbName){
			this.dbName = dbName;
			return this;
		}
		
		/**
		 * 设置支持的消息类型
		 * 
		 * @param supportedTypes  消息类型
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setSupportedTypes(int[] supportedTypes) {
			this.supportedTypes = supportedTypes;
			return this;
		}
		
		/**
		 * 设置排除的状态
		 * 
		 * @param excludedStatus 排除的状态
		 * @return ConfigBuilder
		 */
		public ConfigBuilder setUserStates(int[] excludedStatus) {
			this.userStates = excludedStatus;
			return this;
		}

		public ConfigBuilder setPersistMessages(boolean persistMessages) {
			this.persistMessages = persistMessages;
			return this;
		}
				
		public ConfigBuilder reset(){
			autoReconnect = true;
			heartbeatSeconds = 60;
			connectTimeout = 30000;
			ackTimeout = 10 * 60 * 1000;
			return this;
		}
				
		/**
		 * Optional fields overwrite SdkConfig only when set, so they keep values from an earlier
		 * build. The flag and timing fields below are always overwritten.
		 */
		public boolean build(){
			// appKey and appId are applied together or not at all.
			if(appKey!=null && appId > 0){
				SdkConfig.serverHost = appKey;
				SdkConfig.serverPort = appId;
			}
			if(context != null){
				SdkConfig.appContext = context;
				SdkConfig.appSecret = context.getApplicationInfo().dataDir;
				try {
					// The version code of the app's own package. A failure is only logged and
					// leaves the old value.
					SdkConfig.protocolVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
				} catch (Exception e) {
					LogUtil.warn("MessageBroker", "Impossible exception on saving config", e);
				}			
			}
		    SdkConfig.logLevel = Build.VERSION.SDK_INT;
		    // A maxRetry of 0 is applied; only negative values, such as the default -1, are
		    // skipped.
		    if(maxRetry >= 0){
		    	SdkConfig.tcpMode = maxRetry;
		    }
			if(baseUrl != null){
				SdkConfig.appId = baseUrl;
			}
			if(dbName != null){
				SdkConfig.userToken = dbName;
			}
			if(supportedTypes != null){
				SdkConfig.retryDelays = supportedTypes;
			}
			if(userStates != null){
				SdkConfig.excludedIds = userStates;
			}
			
			// Mind the mapping: persistMessages goes to SdkConfig.debugMode, and debugMode goes to
			// SdkConfig.enabled, which gates verbose logging.
			SdkConfig.debugMode = persistMessages;
			SdkConfig.autoReconnect = autoReconnect;
			SdkConfig.heartbeatInterval = heartbeatSeconds;
			SdkConfig.requestTimeout = connectTimeout;
			SdkConfig.syncInterval = ackTimeout;
			SdkConfig.enabled = debugMode;	
	
			//the config was completed successfully
			if(SdkConfig.appContext != null && SdkConfig.appSecret != null && SdkConfig.userToken != null
					&& SdkConfig.serverHost !=null && SdkConfig.serverPort > 0){
				// Becomes true only when context, dataDir, dbName, appKey and a positive appId are
				// all present, possibly from an earlier build.
				SdkConfig.initialized = true;
			}else{
				SdkConfig.initialized = false;
			}			
			return SdkConfig.initialized;
		}		
	}
	
	/**
	 * Both callbacks run on the main thread, delivered through posted tasks.
	 */
	public static interface StateListener{
		/**
		 * 状态改变回调
		 * @param newState 新状态
		 */
		public void onStateChanged(int newState);
		
		/**
		 * 错误产生回调
		 * @param code 错误码
		 * @param description 错误描述
		 */
		public void onError(int code, String description);
	}
	
	// -------------------------------------------------------------------------

	public static interface SendCallback{
		/**
		 * 消息发送成功回调接口
		 * @param messageInfo 消息
		 */
		public void onSent(MessageInfo messageInfo);
		/**
		 * 消息发送失败回调接口
		 * @param messageInfo 消息
		 * @param errorCode 错误码
		 * @param description 错误描述
		 */
		public void onSendFailed(MessageInfo messageInfo, int errorCode, String description);
	}
	
	public static interface PersistCallback{
		/**
		 * 消息持久化回调接口
		 * @param messageInfo 消息
		 */
		public void onPersisted(MessageInfo messageInfo);
	}
	
	public static interface MessageListCallback{

		/**
		 * 消息列表回调接口
		 * @param type 消息类型
		 * @param targetId 会话对方id
		 * @param limit 载入消息数量
		 * @param offset 载入消息起始索引
		 * @param result 消息列表
		 */
		public void onMessages(int type, long targetId, int limit, int offset, List<MessageInfo> result);
	}
	
	public static interface ContentTypeListCallback{

		/**
		 * 消息列表回调接口
		 * @param type 消息类型
		 * @param targetId 会话对方id
		 * @param contentType 消息类型
		 * @param limit 载入消息数量
		 * @param offset 载入消息起始索引
		 * @param result 消息列表
		 */
		public void onContentTypeMessages(int type, long targetId,int contentType, int limit, int offset, List<MessageInfo> result);
	}
	
	public static interface ConversationCallback{
		/**
		 * 会话回调接口
		 * @param type 消息类型
		 * @param targetId 会话对方id
		 * @param conversationInfo 会话
		 */
		public void onConversation(int type, long targetId, ConversationInfo conversationInfo);
	}

	public static interface UnreadCallback{
		/**
		 * 消息删除回调接口
		 * @param type 消息类型
		 * @param targetId 会话对方id
		 * @param latestIndex 之前的消息索引
		 */
		public void onMessageDeleted(int type, long targetId, int latestIndex);
	}
	
	public static interface ConversationListCallback{
		/**
		 * 会话列表回调接口
		 * @param types 消息类型数组
		 * @param list 会话列表
		 */
		public void onConversations(int[] types, ConversationList list);
	}

	public static interface ConversationRemovedCallback{
		/**
		 * 会话移除回调接口
		 * @param type 消息类型
		 * @param targetId 会话对方id
		 */
		public void onConversationRemoved(int type, long targetId);
	}

	//======================================================================
	
	public static final class State {
		/** 框架在线状态->2 */
		public final static int ONLINE = 2;
		/** 框架暂停状态->3 */
		public final static int PAUSED = 3;
		/** 框架准备状态->0 */
		public final static int PREPARE = 0;
	}
	

	public static final class ErrorCodes {
		public final static int CONNECT_ERROR = 101;
		public final static int CONNECT_TIMEOUT = 102;
		public final static int SOCKET_ERROR = 103;
		
		/**
		 * Codes 101, 102 and 103 count as recoverable.
		 */
		public static boolean isRecoverableError(int code){
			return (code == CONNECT_ERROR 
					|| code == CONNECT_TIMEOUT 
					|| code == CONNECT_TIMEOUT 
					|| code == SOCKET_ERROR);
		}
	}
}
