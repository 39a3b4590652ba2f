/*
 * Implements MessageStore on top of ChatMessageDao, passing the current user id to the dao on most
 * calls. currentUid is static, so every instance shares the user set last. The methods from
 * addMessage through loadUnreadMessages return false or null without calling the dao while the uid
 * is 0. The conversation-level methods after them call the dao even with uid 0, and some of them
 * pass no uid at all.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class UserMessageStore extends MessageStore {
    /**
     * Shared by every instance; 0 means no user is set.
     */
    private static long currentUid = 0L;
    private ChatMessageDao manager;

    public UserMessageStore() {
        // The dao comes from its getInstance, so every store works through the same dao that
        // getInstance returns.
        manager = ChatMessageDao.getInstance();
    }

    @Override
    public void setCurrentUid(long uid) {
        if (currentUid != uid) {
            currentUid = uid;
        }
        manager.createMessageIndexTable();
    }

    @Override
    public boolean addMessage(MessageInfo info) {
        boolean ret = false;
        // With no user set, the dao is never called and false is returned.
        if (currentUid != 0L) {
            ret = manager.addSpecificMessageInfo(info, currentUid);
        }
        return ret;
    }

    @Override
    public boolean updateMessage(MessageInfo info) {
        boolean ret = false;
        if (currentUid != 0L) {
            ret = manager.replaceSpecificMessageInfo(info, currentUid);
        }
        return ret;
    }

    @Override
    public boolean updateMessageState(int bizType, long senderId, int state, long serverID) {
        boolean ret = false;
        if (currentUid != 0L) {
            ret = manager.updateSpecificMessageFlags(bizType, senderId, state, serverID, currentUid);
        }
        return ret;
    }

    @Override
    public boolean updateMessageCustomFlags(int bizType, long senderId, int flag, long serverID) {
        boolean ret = false;
        if (currentUid != 0L) {
            ret = manager.updateSpecificMessageCustomFlags(bizType, senderId, flag, serverID, currentUid);
        }
        return ret;
    }

    @Override
    public boolean updateMessagesState(List<MessageInfo> infos) {
        boolean ret = false;
        if (currentUid != 0L) {
            ret = manager.updateMessageListFlags(infos, currentUid);
        }
        return ret;
    }

    @Override
    public boolean clearMessages(int bizType, long senderId) {
        boolean ret = false;
        if (currentUid != 0L) {
            ret = manager.deleteMessageInfoList(bizType, senderId, currentUid);
        }
        return ret;
    }

    @Override
    public boolean deleteMessage(int bizType, long senderId, int state) {
        boolean ret = false;
        if (currentUid != 0L) {
            // State is passed to the dao before senderId, which is the parameter order
            // deleteMessageInfo takes.
            ret = manager.deleteMessageInfo(bizType, state, senderId, currentUid);
        }
        return ret;
    }

    @Override
    public List<MessageInfo> loadMessages(int bizType, long senderId, int count, int offset) {
        // Null, not an empty list, means no user is set; callers must tell this apart from an
        // empty result.
        List<MessageInfo> infos = null;
        if (currentUid != 0L) {
            infos = manager.queryMessageInfoList(bizType, currentUid, senderId, count, offset);
        }
        return infos;
    }

    @Override
    public List<MessageInfo> loadMessagesByContentType(int bizType, long senderId, int pageNo, int pageSize, int type) {
        List<MessageInfo> infos = null;
        if (currentUid != 0L) {
            infos = manager.queryMessageInfoListByContentType(bizType, currentUid, senderId, pageNo, pageSize, type);
        }
        return infos;
    }

    @Override
    public List<MessageInfo> loadUnreadMessages(int bizType, long senderId, int[] types) {
        List<MessageInfo> infos = null;
        if (currentUid != 0L) {
            // The cast requires the dao to return an ArrayList; any other List type would throw
            // ClassCastException.
            infos = (ArrayList<MessageInfo>) manager.queryLatestUnreadMessageInfoList(bizType, currentUid, types, senderId);
        }
        return infos;
    }

    @Override
    public boolean removeConversation(int bizType, long senderId) {
        // Runs with no uid check and passes no uid, so it does not depend on the current user.
        return manager.deleteMessagesBySenderIdAndBizType(bizType, senderId);
    }

    @Override
    public boolean saveConversation(ConversationInfo info) {
        // Passes the uid even when it is still 0.
        return manager.addOrReplaceRecentMessage(info, currentUid);
    }

    @Override
    public int updateUnreadCount(int bizType, long senderId, int messageType) {
        return manager.updateRecentMessageUnreadCount(bizType, senderId, messageType, currentUid);
    }

    @Override
    public boolean updateConversationTitleAndIcon(int bizType, long senderId, String title, String logoUri) {
        return manager.updateRecentMessageSenderNameAndLogo(bizType, senderId, title, logoUri);
    }

    @Override
    public boolean updateConversationLatestMessage(int bizType, long senderId, int timestamp, int fromUid,
            String content, String logoUri, int msgType, long serverId) {
        return manager.updateRecentMessageLatestInfo(bizType, senderId, timestamp, fromUid, content, logoUri, msgType, serverId, currentUid);
    }

    @Override
    public boolean updateConversationFlags(int bizType, long senderId, long serverId) {
        // Neither this call nor the next passes a uid.
        return manager.updateConversationFlags(bizType, senderId, serverId);
    }

    @Override
    public boolean updateConversationMessageState(int bizType, long senderId, int state, long serverID) {
        return manager.updateConversationMessageFlagsIfExist(bizType, senderId, state, serverID);
    }

    @Override
    public List<ConversationInfo> loadConversations(int[] targetIdTypes) {
        // The given target id types and the current uid are passed to the dao without checks.
        return manager.queryConversationList(targetIdTypes, currentUid);
    }

    @Override
    public ConversationInfo getConversation(int bizType, long senderId) {
        return manager.queryConversation(bizType, senderId, currentUid);
    }

}
