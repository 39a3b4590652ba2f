/*
 * Receives push packets from ActionThread through onResult and routes them. Action 200 chat
 * messages are checked against sentCache, acknowledged with action 102 and passed through
 * pendingList to processMessage. Action 202 common data is checked against receivedCache,
 * acknowledged with action 104 and forwarded to the MessageBroker. processMessage hands a message
 * to the MessagePreprocessor registered for its biz type and tracks it in timeoutQueue so
 * TimeoutCleaner can persist it after a timeout; with no preprocessor registered it persists the
 * message directly. The public APIs log and hand storage work to ThreadUtil background tasks,
 * while drafts live in account SharedPreferences.
 */
package unnamed;

import android.content.SharedPreferences;

import cn.brivovia.imcore.coreapi.CoreApi;
import cn.brivovia.imcore.entity.CommonDataInfo;
import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息存储数据管理。
 *
 */
class MessageManager implements ActionThread.ActionListener {

    //--------------------------------------- meta -------------------------------------------------
    // 消息待处理的最大时间
    private static final long MESSAGE_PENDING_TIMEOUT = 60 * 1000L;

    /**
     * Set by the first startForUser call; once it is non-null, later calls do not schedule a
     * second repeating cleaner.
     */
    private Runnable cleaner;
    // 消息处理队列, 保证队列数字必须按顺序增长
    private int queueSeq = 0;

    // 消息待处理时用的锁
    static final Object queueLock = new Object();
    /**
     * Orders pendingList by ascending server id before a flush.
     */
    private static Comparator<PendingMessage> pendingComparator = new PendingMessageComparator();
    /**
     * handlePendingMessage changes this list only while holding its monitor, which also guards
     * every update of pendingCount.
     */
    private final List<PendingMessage> pendingList = new ArrayList<PendingMessage>();
    /**
     * Counts pushes accepted since the last flush. handlePushMessage raises it before calling
     * handlePendingMessage, and each flush resets it to 0.
     */
    private int pendingCount;

    // deps
    MessageBroker callback;
    /**
     * Created in the constructor; background tasks reach it through manager.storage.
     */
    MessageStore storage;
    ConversationHelper conversationManager;

    // caches
    private ConcurrentHashMap<Integer, MessagePreprocessor> processors = new ConcurrentHashMap<Integer, MessagePreprocessor>(4);

    /**
     * Preprocess tasks still waiting on their preprocessor, ordered by MessageSequenceComparator
     * and guarded by queueLock. TimeoutCleaner drains timed-out tasks from its head.
     */
    PriorityQueue<MessagePreprocessor.PreprocessTask> timeoutQueue = new PriorityQueue<MessagePreprocessor.PreprocessTask>(8, new MessageSequenceComparator(this));

    /**
     * Keys of recently accepted chat pushes, each made of server id, biz type and target id, used
     * to spot redeliveries. The cache is cleared whenever a user starts.
     */
    private BoundedBuffer<Triple<Long, Integer, Long>> sentCache;
    /**
     * Server ids of recently accepted common-data pushes, used the same way for action 202.
     */
    private BoundedBuffer<Long> receivedCache;

    // parsers
    private MessageMarshaller messageParser;
    private CommonDataMarshaller dataParser;

    /**
     * ActionThread singleton through which outgoing messages are submitted; receipts go through
     * the static ActionThread.sendPush instead.
     */
    private ActionThread nativeApi;

    /**
     * Builds the store, a conversation helper sharing the same broker, the two duplicate caches
     * and the parsers. No user is set on the store until startForUser.
     */
    protected MessageManager(MessageBroker callback) {
        this.nativeApi=ActionThread.getInstance();
        this.callback = callback;

        // inits
        storage = new UserMessageStore();
        conversationManager = new ConversationHelper(storage, this.callback);

        sentCache = new BoundedBuffer<Triple<Long, Integer, Long>>(100, 30);
        receivedCache = new BoundedBuffer<Long>(20, 10);
        messageParser = new MessageMarshaller();
        dataParser = new CommonDataMarshaller();
    }

    public void startForUser(long uid) {
        // Switching the user also clears sentCache, so the new session's pushes are not matched
        // against keys left from before.
        storage.setCurrentUid(uid);
        LogUtil.debug("MessageManager", "StorageManager was created! uid=%d", uid);

        sentCache.clear();

        // start pending cleanup
        if (cleaner == null) {
            cleaner = new TimeoutCleaner();
            ThreadUtil.scheduleRepeating(60000L, 30000L, cleaner);
            LogUtil.debug("MessageManager", "Preprocessor cleaner was scheduled!");
        }
    }

    @Override
    public void onResult(int action, JSONObject data) {
        // Action 200 carries chat messages and 202 common data; any other action is only logged.
        switch (action) {
            case 200:
                handlePushMessage(data);
                break;
            case 202:
                this.handleServerDataMessage(data);
                break;
            default:
                LogUtil.info("MessageManager", "receive unknown push data, action=%d, data=%s", action, data != null ? data.toString() : "[empty]");
                break;
        }
    }

    /**
     * Every common-data push is acknowledged with action 104. A new one is also recorded in
     * receivedCache and forwarded to the callback.
     */
    private void handleServerDataMessage(JSONObject data) {
        // The push is parsed first because the duplicate check needs the server id from the parsed
        // object.
        CommonDataInfo commonData = dataParser.fromJson(data);
        long serverMsgId = commonData.getServerId();

        // check for cache
        if (receivedCache.indexOf(serverMsgId) != -1) {
            sendCommonDataReceipt(commonData);
            return;
        }

        // The id is recorded before the receipt and the callback, so a redelivery of the same id
        // is caught by the check above.
        receivedCache.add(serverMsgId);
        sendCommonDataReceipt(commonData);

        callback.notifyCommonData(commonData);
    }

    /**
     * Builds {DATA: {server_msg_id, target_id}} and sends it as action 104, with the target_id
     * slot carrying SdkConfig.lastSyncTime. If building the JSON fails, nothing is sent.
     */
    private void sendCommonDataReceipt(CommonDataInfo commonData) {
        JSONObject packet = new JSONObject();
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("server_msg_id", commonData.getServerId());
            requestData.put("target_id", SdkConfig.lastSyncTime);
            packet.put("DATA", requestData);
        } catch (JSONException e) {
            LogUtil.info("MessageManager", "JSONException on respondForReceivedCommonDataMessage()", e);
            return;
        }
        ActionThread.sendPush(104, packet);
    }

    /**
     * Handles one action 200 push. It parses the message and adjusts its target id. A redelivery
     * is acknowledged again and dropped. Otherwise the push is counted, cached, acknowledged with
     * action 102 and processed through the pending list.
     */
    public void handlePushMessage(JSONObject data) {
        // server id
        Long serverMsgId = data.optLong("server_msg_id", 0);

        // message
        MessageInfo message = messageParser.fromJson(data);
        LogUtil.info("MessageManager", "Receive push message: %s", message);
        // When the type is not in SdkConfig.excludedIds, the target id becomes the sender uid. For
        // example, a push from uid 7 with an unlisted type is filed under target 7, while listed
        // types keep their parsed target id.
        if (isUnlistedType(message.getMessageType())) {
            message.setTargetId(message.getUid());
        }
        LogUtil.debug("MessageManager", "handlePushMessage STAGE 1: %d, %d, %d", serverMsgId, pendingCount, pendingList.size());

        // Duplicate key. optLong yields 0 when server_msg_id is missing, so such pushes are told
        // apart only by biz type and target id.
        Triple<Long, Integer, Long> key = new Triple<Long, Integer, Long>(serverMsgId, message.getBizType(), message.getTargetId());

        // check for cache
        if (sentCache.indexOf(key) != -1) {
            // A redelivery is acknowledged again but never counted or processed.
            LogUtil.warn("MessageManager", String.format("handlePushMessage: receive duplicate message: serverId=%d, type=%d, targetId=%d", serverMsgId, message.getBizType(), message.getTargetId()));
            sendMessageReceipt(message, serverMsgId);
            return;
        }

        // add count to pending list
        synchronized (pendingList) {
            // Raised under the pendingList monitor, so handlePendingMessage can tell whether other
            // pushes were counted since the last flush.
            pendingCount++;
        }
        LogUtil.debug("MessageManager", "handlePushMessage STAGE 2: %d, %d, %d\n", serverMsgId, pendingCount, pendingList.size());

        // add to cache
        sentCache.add(key);
        // The key is cached before the receipt and processing, so a redelivery that arrives
        // meanwhile is treated as a duplicate.
        sendMessageReceipt(message, serverMsgId);
        handlePendingMessage(serverMsgId, message);
    }

    /**
     * 判断消息类型是否不在排除列表中
     */

    private boolean isUnlistedType(int messageType) {
        // Linear scan; an empty excludedIds array makes every type unlisted.
        for (int i = 0; i < SdkConfig.excludedIds.length; i++) {
            if (SdkConfig.excludedIds[i] == messageType) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将收到的IM消息回执给服务器。
     *
     * @param message 收到的消息
     */
    private void sendMessageReceipt(MessageInfo message, long serverMsgId) {
        // Acknowledges one chat message as action 102 with its target id, sender uid, biz type and
        // server id. state is 0 when the message state is 1280 and 1 otherwise. A JSONException
        // aborts without sending.
        JSONObject packet = new JSONObject();
        try {
            JSONObject resp = new JSONObject();
            resp.put("target_id", message.getTargetId());
            resp.put("src_uid", message.getUid());
            resp.put("msg_type", message.getBizType());

            resp.put("server_msg_id", serverMsgId);
            resp.put("state", message.getMessageState() == 1280 ? 0 : 1);
            packet.put("DATA", resp);
        } catch (JSONException e) {
            LogUtil.info("MessageManager", "JSONException on respondForReceivedMessage()", e);
            return;
        }
        ActionThread.sendPush(102, packet);
    }

    /**
     * Decides how a newly accepted push is processed. When pendingCount is exactly 1, no other
     * push was counted since the last flush, so the message is processed at once with persist
     * true. Otherwise it joins pendingList, the list is sorted by ascending server id, every entry
     * is processed in that order, and then the list and the count are reset. Both paths run under
     * the pendingList monitor, so two flushes never overlap.
     */
    private void handlePendingMessage(Long serverId, MessageInfo message) {
        synchronized (pendingList) {
            int pendingListSize = pendingList.size();
            LogUtil.debug("MessageManager", "message pending list check: id=%d, pendingCount=%d, pendingListSize=%d", serverId, pendingCount, pendingListSize);
            if (pendingCount == 1) {
                processMessage(message, true, null);
                pendingList.clear();
                pendingCount = 0;
            } else {
                pendingList.add(new PendingMessage(serverId, message));
                // Logged only when more pushes were counted than were listed before this one was
                // added.
                if (pendingCount > pendingListSize) {
                    LogUtil.info("MessageManager", "Message added to pendingList: %s, pendingCount=%d, pendingListSize=%d", message, pendingCount, pendingListSize);
                }
                LogUtil.info("MessageManager", "Flush message pending list: count=%d", pendingListSize);
                Collections.sort(pendingList, pendingComparator);

                boolean persist;
                for (int i = 0; i < pendingList.size(); ++i) {
                    PendingMessage pending = pendingList.get(i);
                    // Only the first and last positions persist. With 4 pending messages, indexes 0
                    // and 3 get true, and 1 and 2 get false.
                    persist = (i == 0) || (i + 1 == pendingList.size());
                    processMessage(pending.message, persist, null);
                }

                pendingList.clear();
                pendingCount = 0;
            }
        }
    }

    /**
     * Routes by biz type. With no registered preprocessor, the message goes straight to a
     * background persist task. Otherwise a PreprocessTask takes the current queueSeq, starts its
     * 60 s timer and enters timeoutQueue before the preprocessor runs, so TimeoutCleaner can find
     * it once it times out. PreprocessSuccessTask receives the preprocessor's result.
     */
    private void processMessage(MessageInfo message, boolean persist, MessageBroker.PersistCallback callback) {
        // preprocess message
        MessagePreprocessor preprocessor = processors.get(message.getBizType());
        if (preprocessor == null) {
            // no preprocess found, just persist it
            LogUtil.info("MessageManager", "Skip process message: %s", message);
            dispatchUnprocessedMessage(message, persist, callback);
        } else {
            // to be preprocessed
            LogUtil.info("MessageManager", "Start process message: %s", message);
            MessagePreprocessor.PreprocessTask task = new MessagePreprocessor.PreprocessTask(queueSeq, message, persist, callback);

            // add to priority queue
            synchronized (queueLock) {
                // The sequence counter and the queue are updated under queueLock, the same lock
                // TimeoutCleaner holds while draining.
                queueSeq++;
                task.startTimer(MESSAGE_PENDING_TIMEOUT);
                timeoutQueue.offer(task);
            }

            preprocessor.process(message, new PreprocessSuccessTask(this, task));
        }
    }

    /**
     * 未能被预处理的消息直接存下
     */

    private void dispatchUnprocessedMessage(MessageInfo message, boolean persist, MessageBroker.PersistCallback callback) {
        // Persisting runs on the ThreadUtil executor, so this returns at once. TimeoutCleaner uses
        // the same path for expired tasks.
        ThreadUtil.execute(new MessagePersistTask(this, message, persist, callback));
    }

    /**
     * Stores the draft under keys built from biz type and target id: bizType 2 and targetId 42
     * give draft_content_2_42 and draft_contentType_2_42. loadDraft and removeDraft build the same
     * keys. Nothing is saved when no account preferences exist, and commit writes synchronously.
     */
    void saveDraft(MessageInfo message) {
        String draftContentFormat = "draft_content_%1$d_%2$d";
        String draftContentKey = String.format(draftContentFormat, message.getBizType(), message.getTargetId());

        String draftContentTypeFormat = "draft_contentType_%1$d_%2$d";
        String draftContentTypeKey = String.format(draftContentTypeFormat, message.getBizType(), message.getTargetId());

        SharedPreferences prefs = PreferenceUtil.getAccountPreferences();
        if (prefs != null) {
            prefs.edit().putString(draftContentKey, message.getContent())
                    .putInt(draftContentTypeKey, message.getContentType())
                    .commit();
        }
    }

    public void sendMessageAsync(MessageInfo messageInfo, MessageBroker.SendCallback callback,
                                 MessagePreprocessor presend) {
        // State 256 is set on the caller's thread before MessageSendPrepareTask runs with the
        // optional presend preprocessor.
        messageInfo.setMessageState(256);
        ThreadUtil.execute(new MessageSendPrepareTask(this, messageInfo, presend, callback));
    }

    /**
     * Wraps the marshalled message as {DATA: ...} and submits it to ActionThread as action 101
     * with SdkConfig.connectTimeout; MessageSendResponseHandler receives the outcome. If wrapping
     * fails, the method returns and the callback is not called.
     */
    void sendMessageToServer(MessageInfo toSend, MessageBroker.SendCallback callback) {
        JSONObject data = messageParser.toJson(toSend);
        JSONObject packet = new JSONObject();
        try {
            packet.put("DATA", data);
        } catch (JSONException e) {
            LogUtil.info("MessageManager", "Unexpected JSONException on asyncSendMessageToServer()", e);
            return;
        }

        LogUtil.info("MessageManager", "Begin send message to server: %s", toSend);
        nativeApi.submit(new MessageSendResponseHandler(this,
                101,
                packet,
                SdkConfig.connectTimeout,
                toSend, callback));
    }

    void markMessageState(MessageInfo message, int state) {
        // The in-memory state changes immediately; MessageFlagUpdateTask writes it out on the
        // background executor.
        message.setMessageState(state);
        LogUtil.info("MessageManager", "mark chat message state: bizType=%d, targetId=%d, index=%d, state=%d", message.getBizType(), message.getTargetId(), message.getIndex(), message.getMessageState());
        ThreadUtil.execute(new MessageFlagUpdateTask(this, message));
    }

    //--------------------------------------- biz APIs ---------------------------------------------
    // message

    public void persistMessage(MessageInfo messageInfo, MessageBroker.PersistCallback callback) {
        LogUtil.info("MessageManager", "Persist the message to local manually: %s", messageInfo);
        ThreadUtil.execute(new MessageInfoPersistTask(this, messageInfo, callback));
    }

    public void loadConversations(int[] type, ResultCallback4<List<ConversationInfo>> callback) {
        // Conversation loading is delegated to ConversationHelper without a background task here.
        conversationManager.loadConversations(type, callback);
    }

    public void loadMessages(int type, long targetId, int baseIndex, int pageSize, MessageBroker.MessageListCallback callback) {
        LogUtil.info("MessageManager", "Start load messages: type=%d, id=%d, idx=%d, pageSize=%d", type, targetId, baseIndex, pageSize);
        // MessageLoadTask takes pageSize before baseIndex, the reverse of this method's parameter
        // order.
        ThreadUtil.execute(new MessageLoadTask(this, type, targetId, pageSize, baseIndex, callback));
    }

    public void loadMessagesByContentType(int bizType, long targetId, int contentType, int baseIndex, int pageSize, MessageBroker.ContentTypeListCallback callback) {
        LogUtil.info("MessageManager", "Start load messages by contentType: type=%d, targetid=%d, contenttype= %d, idx=%d, pageSize=%d", bizType, targetId, contentType, baseIndex, pageSize);
        ThreadUtil.execute(new LoadByContentTypeTask(this, bizType, targetId, contentType, baseIndex, pageSize, callback));
    }

    /**
     * Returns null when no account preferences exist or no content type is stored, because the
     * default of -1 fails the check below. A stored type of 0 or more yields a MessageInfo with
     * index -1, state 1792 and the saved content.
     */
    MessageInfo loadDraft(int bizType, long targetId) {
        MessageInfo message = null;
        String draftContentFormat = "draft_content_%1$d_%2$d";
        String draftContentKey = String.format(draftContentFormat, bizType, targetId);

        String draftContentTypeFormat = "draft_contentType_%1$d_%2$d";
        String draftContentTypeKey = String.format(draftContentTypeFormat, bizType, targetId);


        SharedPreferences prefs = PreferenceUtil.getAccountPreferences();
        if (prefs != null) {
            int draftType = prefs.getInt(draftContentTypeKey, -1);
            if (draftType >= 0) {
                String draftContent = prefs.getString(draftContentKey, "");
                message = new MessageInfo();

                message.setIndex(-1);
                message.setBizType(bizType);
                message.setTargetId(targetId);
                message.setMessageState(1792);
                message.setContentType(draftType);
                message.setContent(draftContent);

            }
        }

        return message;
    }

    public void loadUnreadMessages(int type, long targetId, int[] exclusiveTypes, final MessageBroker.MessageListCallback callback) {
        LogUtil.info("MessageManager", "Start load unread messages: type=%d, id=%d", type, targetId);
        // exclusiveTypes reaches LoadUnreadTask as its types array.
        ThreadUtil.execute(new LoadUnreadTask(this, type, targetId, exclusiveTypes, callback));
    }

    public void updateMessageFlag(int type, long targetId, int index, long flag) {
        LogUtil.info("MessageManager", "Start update message flag: type=%d, id=%d, idx=%d, flag=%d", type, targetId, index, flag);
        // The flag is written through MessageStore.updateMessageState on the background executor.
        ThreadUtil.execute(new UpdateMessageFlagTask(this, type, targetId, index, flag));
    }

    public void updateMessageCustomFlag(int type, long targetId, int index, long customFlag) {
        LogUtil.info("MessageManager", "Start update message customFlags: type=%d, id=%d, idx=%d, customFlag=%d", type, targetId, index, customFlag);
        // Custom flags are written separately from the state flag, through
        // updateMessageCustomFlags.
        ThreadUtil.execute(new UpdateMessageCustomFlagTask(this, type, targetId, index, customFlag));
    }

    public void updateMessageListFlag(final List<MessageInfo> list) {
        LogUtil.info("MessageManager", "Start update message list flag");
        ThreadUtil.execute(new MessageListUpdateTask(this, list));
    }

    public void updateConversationFlag(int type, long targetId, long flag) {
        LogUtil.info("MessageManager", "Start update conversation flag: type=%d, id=%d, flag=%d", type, targetId, flag);
        ThreadUtil.execute(new ConversationFlagUpdateTask(this, type, targetId, flag));
    }

    public void login(long uid, String loginToken) {
        // The core is initialised if needed before login starts with the uid, the login token and
        // SdkConfig.userToken.
        CoreApi.initIfNeed(SdkConfig.appContext);
        CoreApi.nat_StartIMLogin(uid, loginToken, SdkConfig.userToken);
    }

    public void enterBackground() {
        // 1 enters background mode; leaveBackground passes 0.
        CoreApi.nat_EnterBackGroundProcess(1);
    }

    public void leaveBackground() {
        CoreApi.nat_EnterBackGroundProcess(0);
    }

    public void logoff() {
        CoreApi.nat_StartIMLogoff();
    }

    /**
     * Maps each listed biz type to the processor, replacing any earlier one; a null processor
     * unregisters those types instead. The ConcurrentHashMap lets processMessage look types up
     * from other threads.
     */
    public void registerProcessor(int[] type, MessagePreprocessor processor) {
        for (int bizType : type) {
            if (processor != null) {
                processors.put(bizType, processor);
            } else {
                processors.remove(bizType);
            }
        }
    }

    public void loadConversationsByCallback(int[] types, ConversationProcessor callback) {
        conversationManager.registerListener(types, callback);
    }

    public void clearConversationAndMessages(int type, long targetId, MessageBroker.ConversationRemovedCallback callback) {
        LogUtil.info("MessageManager", "Start clear conversation and message: type=%d, id=%d", type, targetId);
        ThreadUtil.execute(new ConversationClearTask(this, type, targetId, callback));
    }

    /**
     * 根据bizType和targetId清除消息（不包括会话）
     */

    public void clearMessages(int type, long targetId, MessageBroker.ConversationRemovedCallback callback) {
        LogUtil.info("MessageManager", "Start clear messages: type=%d, id=%d", type, targetId);
        ThreadUtil.execute(new MessageClearTask(this, type, targetId, callback));
    }

    public void updateUnreadCount(int type, long targetId, int unreadCount, MessageBroker.ConversationRemovedCallback callback) {
        LogUtil.info("MessageManager", "Start update conversation unread count: type=%d, id=%d, count=%d", type, targetId, unreadCount);
        ThreadUtil.execute(new ConversationUnreadUpdateTask(this, type, targetId, unreadCount, callback));
    }

    public void updateConversationInfo(int type, long targetId, String title, String pic, MessageBroker.ConversationRemovedCallback callback) {
        LogUtil.info("MessageManager", "Start update conversation info: type=%d, id=%d, name=%s, logo=%s", type, targetId, title, pic);
        ThreadUtil.execute(new ConversationInfoUpdateTask(this, type, targetId, title, pic, callback));
    }

    public void updateMessageInfo(final MessageInfo messageInfo, MessageBroker.PersistCallback callback) {
        LogUtil.info("MessageManager", "Start update message info: %s", messageInfo);
        ThreadUtil.execute(new MessageInfoUpdateTask(this, messageInfo, callback));
    }

    public void deleteMessage(final int bizType, final long targetId, final int index, MessageBroker.UnreadCallback callback) {
        LogUtil.info("MessageManager", "Start delete specified message info: type=%d, targetId=%d, index=%d", bizType, targetId, index);
        ThreadUtil.execute(new MessageDeleteTask(this, bizType, targetId, index, callback));
    }

    /**
     * Errors reported by ActionThread become a global error on the broker, paired with a state
     * derived from the code.
     */
    @Override
    public void onError(int code, String error) {
        int state;
        // Codes 101 and 102 map to state 4. Any other code reports the callback's current state.
        switch (code) {
            case 101:
            case 102:
                state = 4;
                break;
            default:
                state = callback.getState();
                break;
        }
        callback.notifyGlobalError(state, code, error);
    }

    public void loadConversation(int type, long targetId, MessageBroker.ConversationCallback callback) {
        conversationManager.loadConversation(type, targetId, callback);
    }

    public ConversationInfo getConversation(int type, long targetId, int index, long flag) {
        return conversationManager.generateConversation(type, targetId, index, flag);
    }

    /**
     * Removes both draft keys, so a later loadDraft for the same pair returns null.
     */
    void removeDraft(int bizType, long targetId) {
        String draftContentFormat = "draft_content_%1$d_%2$d";
        String draftContentKey = String.format(draftContentFormat, bizType, targetId);

        String draftContentTypeFormat = "draft_contentType_%1$d_%2$d";
        String draftContentTypeKey = String.format(draftContentTypeFormat, bizType, targetId);

        SharedPreferences prefs = PreferenceUtil.getAccountPreferences();
        if (prefs != null) {
            prefs.edit().remove(draftContentKey)
                    .remove(draftContentTypeKey)
                    .commit();
        }
    }

    //--------------------------------------- utils ------------------------------------------------
    static class PendingMessage {
        /**
         * Server id that PendingMessageComparator uses to order a flush.
         */
        long serverId;
        MessageInfo message;

        public PendingMessage(long serverId, MessageInfo message) {
            this.serverId = serverId;
            this.message = message;
        }
    }

    /**
     * 消息预处理定时清理
     */
    class TimeoutCleaner implements Runnable {
        /**
         * Private, so only MessageManager creates it, in startForUser.
         */
        private TimeoutCleaner() {}

        /**
         * Under queueLock, drains timeoutQueue from its head while sequences stay consecutive and
         * each task has timed out. For example, with heads 5 and 6 timed out and 8 next, draining
         * stops after 6; a head task still within its time also stops the loop. A task not yet
         * abandoned is persisted unprocessed, and every drained task is marked abandoned.
         * Conversation timeouts are handled afterwards, outside the lock.
         */
        @Override
        public void run() {
            LogUtil.debug("MessageManager", "Preprocessor cleaner wake up.");

            synchronized (queueLock) {
                MessagePreprocessor.PreprocessTask task = timeoutQueue.peek();
                int nextQueueSeq = task == null ? -1 : task.sequence;

                // only consecutive sequences starting at the queue head are expired
                while (task != null && task.sequence == nextQueueSeq) {
                    if (task.isTimedOut()) {
                        LogUtil.warn("MessageManager", "Timeout process message: " + task.message);
                        timeoutQueue.poll();
                        if (!task.abandoned) {
                            dispatchUnprocessedMessage(task.message, task.persist, task.callback);
                        }
                        task.abandoned = true;

                        nextQueueSeq++;
                        task = timeoutQueue.peek();
                    } else {
                        break;
                    }
                }
            }

            conversationManager.processTimeouts();
            LogUtil.debug("MessageManager", "Preprocessor cleaner done.");
        }

    }

}
