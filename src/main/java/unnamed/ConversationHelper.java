/*
 * Turns messages into ConversationInfo records, saves them through the MessageStore and, when
 * asked, reports them through the MessageBroker. If a ConversationProcessor is registered for the
 * record's business type, saving is deferred: the record is wrapped in a ConversationTask, timed,
 * and queued under pendingLock. It is then saved when the processor's callback finishes or when
 * processTimeouts finds it expired. Loads run on a worker thread, and their results come back on
 * the main thread.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationHelper {

    MessageStore store;

    private MessageBroker dispatcher;

    /**
     * One processor per business type; registering the same type again replaces its processor.
     */
    private ConcurrentHashMap<Integer, ConversationProcessor> listeners = new ConcurrentHashMap<>(4);

    /**
     * Holds tasks in the order they started; it is a LinkedList, so every access is guarded by
     * pendingLock.
     */
    Queue<ConversationProcessor.ConversationTask> pendingQueue = new LinkedList<>();

    /**
     * Static, so one lock is shared by all helper instances even though each instance has its own
     * queue.
     */
    static final Object pendingLock = new Object();

    public ConversationHelper(MessageStore store, MessageBroker dispatcher) {
        this.store = store;
        this.dispatcher = dispatcher;
    }

    /**
     * A null listener removes every listed type, so this method both registers and unregisters.
     */
    public void registerListener(int[] bizTypes, ConversationProcessor listener) {
        for (int bizType : bizTypes) {
            if (listener != null) {
                listeners.put(bizType, listener);
            } else {
                listeners.remove(bizType);
            }
        }
    }

    public void updateConversation(MessageInfo msg, boolean notify) {
        ConversationInfo conv = ConversationHelper.toConversation(msg);
        this.processConversation(conv, notify);
    }

    /**
     * Saves directly, skipping any processor, with the unread count set to zero; a message state
     * of 1024 becomes 1280, and ignoreTime becomes the force-update flag.
     */
    public void updateAndMarkRead(MessageInfo msg, boolean notify, boolean ignoreTime) {
        ConversationInfo conv = ConversationHelper.toConversation(msg);
        conv.setForceUpdate(ignoreTime);
        conv.setUnreadCount(0);
        if (conv.getMessageState() == 1024) {
            conv.setMessageState(1280);
        }
        this.saveConversation(conv, notify);
    }

    /**
     * Builds a record from explicit values instead of a message and always notifies; messageType
     * goes into the flags field, not the message flag.
     */
    public ConversationInfo generateConversation(int convBizType, long targetId, int messageType, long timestamp) {
        LogUtil.info("ConversationHelper", "Generate conversation: type=%d, id=%d, flags=%d, time=%d", convBizType, targetId, messageType, timestamp);

        ConversationInfo conv = new ConversationInfo();
        conv.setBizType(convBizType);
        conv.setTargetId(targetId);
        conv.setFlags(messageType);
        conv.setTimestamp(timestamp);

        this.processConversation(conv, true);

        return conv;
    }

    /**
     * With no processor for the type, the record is saved at once. Otherwise the 60-second timer
     * starts and the task is queued before the processor runs, so a processor that finishes
     * synchronously still finds its task in the queue.
     */
    private void processConversation(ConversationInfo conv, boolean notify) {
        ConversationProcessor listener = listeners.get(conv.getBizType());
        if (listener == null) {
            this.saveConversation(conv, notify);
            return;
        }

        LogUtil.info("ConversationHelper", "Start process conversation: %s", conv);

        ConversationProcessor.ConversationTask task = new ConversationProcessor.ConversationTask(conv, notify);

        synchronized (pendingLock) {
            task.startTimer(60000L);

            pendingQueue.offer(task);
        }

        listener.process(conv, new ConversationProcessCallback(this, task, conv));
    }

    /**
     * The store's result chooses the event: true sends a changed notification and false sends an
     * added one; when notify is false, nothing is sent.
     */
    void saveConversation(ConversationInfo conv, boolean notify) {
        boolean changed = store.saveConversation(conv);
        if (notify) {
            if (changed) {
                dispatcher.notifyConversationChanged(conv);
            } else {
                dispatcher.notifyConversationAdded(conv);
            }
        }
    }

    /**
     * 检查队列中处理超时的会话任务，超时的任务直接保存。
     */
    public void processTimeouts() {
        // Only the head of the queue is examined. Finished or expired tasks are dropped, and the
        // walk stops at the first task still running, so tasks behind it are not checked until
        // that task completes or expires.
        synchronized (pendingLock) {
            boolean expired = false;

            ConversationProcessor.ConversationTask task = pendingQueue.peek();
            while (task != null) {
                expired = false;
                // isExpired runs only for unfinished tasks, so a finished task is simply removed
                // here; its callback has already saved it.
                if (task.finished || (expired = task.isExpired())) {
                    if (expired) {
                        LogUtil.info2("ConversationHelper", "Timeout process conversation: %s", task.conversation);

                        if (!task.timedOut) {
                            this.saveConversation(task.conversation, task.notifyFlag);
                        }

                        task.timedOut = true;
                    }

                    pendingQueue.poll();

                    task = pendingQueue.peek();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * The unread count is 1 only for message state 1024: state 1024 gives 1 and state 1280 gives
     * 0.
     */
    static public ConversationInfo toConversation(MessageInfo msg) {
        ConversationInfo conv = new ConversationInfo();
        conv.setBizType(msg.getBizType());
        conv.setTargetId(msg.getTargetId());
        conv.setTimestamp(msg.getTimestamp());
        conv.setIconUrl(msg.getLogoUrl());
        conv.setMessageIndex(msg.getIndex());
        conv.setMessageUid(msg.getUid());
        conv.setMessageContent(msg.getContent());
        conv.setMessageFlag(msg.getFlags());
        conv.setMessageNickname(msg.getNickname());
        conv.setUnreadCount(msg.getMessageState() == 1024 ? 1 : 0);
        return conv;
    }

    /**
     * Content, flag, uid and unread count are always overwritten; title, nickname and icon are
     * overwritten only when non-null, and the timestamp only when positive. The new record's
     * pending add and remove flags are then applied, and the target's pending flags are cleared.
     */
    static public void mergeConversation(ConversationInfo finalConversation, ConversationInfo newConversation) {
        String title = newConversation.getMessageTitle();
        if (title != null) {
            finalConversation.setMessageTitle(title);
        }

        String nickname = newConversation.getMessageNickname();
        if (nickname != null) {
            finalConversation.setMessageNickname(nickname);
        }

        finalConversation.setMessageContent(newConversation.getMessageContent());
        finalConversation.setMessageFlag(newConversation.getMessageFlag());
        finalConversation.setMessageUid(newConversation.getMessageUid());

        long timestamp = newConversation.getTimestamp();
        if (timestamp > 0) {
            finalConversation.setTimestamp(timestamp);
        }

        String url = newConversation.getIconUrl();
        if (url != null) {
            finalConversation.setIconUrl(url);
        }

        finalConversation.addFlag(newConversation.getPendingAddFlags());
        finalConversation.removeFlag(newConversation.getPendingRemoveFlags());
        finalConversation.clearPendingFlags();

        finalConversation.setUnreadCount(newConversation.getUnreadCount());
    }

    /**
     * Does nothing when both arguments are the same object; otherwise it copies the unread count
     * and message fields, leaving timestamp and icon as they were.
     */
    static public void copyMessageFields(ConversationInfo newConversation, ConversationInfo existingConversation) {
        if (newConversation != existingConversation) {
            newConversation.setUnreadCount(existingConversation.getUnreadCount());
            newConversation.setMessageUid(existingConversation.getMessageUid());
            newConversation.setMessageFlag(existingConversation.getMessageFlag());
            newConversation.setMessageContent(existingConversation.getMessageContent());
            newConversation.setMessageNickname(existingConversation.getMessageNickname());
            newConversation.setMessageIndex(existingConversation.getMessageIndex());
        }
    }

    /**
     * The callback runs on the main thread and always receives a non-null list.
     */
    public void loadConversations(int[] types, ResultCallback4<List<ConversationInfo>> callback) {
        ThreadUtil.execute(new LoadConversationsTask(this, types, callback));
    }

    /**
     * If a callback is given, it runs on the main thread and receives null when the store has no
     * match.
     */
    public void loadConversation(int bizType, long targetId, MessageBroker.ConversationCallback callback) {
        LogUtil.info("ConversationHelper", "Start load specified conversation: type=%d, id=%d", bizType, targetId);

        ThreadUtil.execute(new LoadConversationTask(this, bizType, targetId, callback));
    }

}
