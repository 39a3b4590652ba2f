/*
 * Defines the persistence contract for messages and conversations. Most operations identify a
 * conversation by business type and sender id. Write methods report success as a boolean, and load
 * methods return lists. UserMessageStore is the concrete store shown, scoped to a current user id.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.List;

public abstract class MessageStore {
    /**
     * Does nothing by default; a subclass that needs a current user overrides it, and callers are
     * expected to set it before other calls.
     */
    public void setCurrentUid(long uid) {}
    public abstract boolean addMessage(MessageInfo info);
    public abstract boolean updateMessagesState(List<MessageInfo> infos);
    public abstract boolean updateMessage(MessageInfo info);
    public abstract boolean updateConversationMessageState(int bizType, long senderId, int type, long msgId);
    public abstract boolean updateMessageState(int bizType, long senderId, int type, long id);
    public abstract boolean updateConversationFlags(int bizType, long senderId, long serverId);
    public abstract boolean updateMessageCustomFlags(int bizType, long senderId, int uid, long serverId);
    public abstract boolean updateConversationTitleAndIcon(int bizType, long senderId, String content, String name);
    public abstract boolean updateConversationLatestMessage(int bizType, long senderId, int uid, int type, String content, String name, int role, long timestamp);
    public abstract boolean clearMessages(int bizType, long senderId);
    public abstract boolean saveConversation(ConversationInfo info);
    public abstract boolean deleteMessage(int bizType, long senderId, int readOpt);
    public abstract int updateUnreadCount(int bizType, long senderId, int messageType);
    public abstract List<MessageInfo> loadMessages(int bizType, long senderId, int count, int offset);
    public abstract List<MessageInfo> loadMessagesByContentType(int bizType, long senderId, int pageNo, int pageSize, int type);
    public abstract List<MessageInfo> loadUnreadMessages(int bizType, long senderId, int[] types);
    public abstract boolean removeConversation(int bizType, long senderId);
    public abstract List<ConversationInfo> loadConversations(int[] targetIdTypes);
    public abstract ConversationInfo getConversation(int bizType, long senderId);
}
