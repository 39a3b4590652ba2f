package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.EnumMap;

/**
 * 各类未读数（IM消息、群通知、新朋友）的汇总。数值变化时发出 IM_UNREAD_MSG_CHANGED，
 * 负载为 Pair2(UnreadType, Integer)。
 */
public class UnreadCountManager {

    private static UnreadCountManager instance;

    private final EnumMap<UnreadType, Integer> counts = new EnumMap<UnreadType, Integer>(UnreadType.class);

    public static synchronized UnreadCountManager getInstance() {
        if (instance == null) {
            instance = new UnreadCountManager();
        }
        return instance;
    }

    public synchronized int getUnread(UnreadType type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    public synchronized int getTotalUnread() {
        int total = 0;
        for (Integer count : counts.values()) {
            total += count;
        }
        return total;
    }

    public void updateUnread(UnreadType type, int count, boolean notify) {
        boolean changed;
        synchronized (this) {
            Integer old = counts.put(type, count);
            changed = old == null || old != count;
        }
        if (notify && changed) {
            BrivoViaClientApplication.getAppInstance().getEventBus()
                    .post(Message3.MessageType.IM_UNREAD_MSG_CHANGED, new Pair2<UnreadType, Integer>(type, count));
        }
    }

    /** 重新读取一类未读数 */
    public void reloadUnread(UnreadType type, boolean notify) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        int count;
        switch (type) {
            case IM_MSG:
                count = ImManager.getInstance(app).getUnreadCount();
                break;
            case GROUP_MSG:
                count = GroupNotifier.getInstance().getUnreadCount();
                break;
            default:
                count = FriendCache.getInstance().getUnreadRequestCount(app.getUserInfo().getUcid());
                break;
        }
        updateUnread(type, count, notify);
    }

    public void reloadAllUnread(boolean notify) {
        for (UnreadType type : UnreadType.values()) {
            reloadUnread(type, notify);
        }
    }

    public void reloadCounts() {
        reloadAllUnread(true);
    }
}
