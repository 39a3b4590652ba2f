/*
 * Raw Comparator ordering pending messages by ascending server id; equal ids compare as 0. Any
 * other object type fails the cast.
 */
package unnamed;

import java.util.Comparator;

/**
 * 将收到的消息按顺序排序
 *
 */
final class PendingMessageComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return compareById((MessageManager.PendingMessage) left, (MessageManager.PendingMessage) right);
    }

    public int compareById(MessageManager.PendingMessage left, MessageManager.PendingMessage right) {
        return left.serverId < right.serverId ? -1 : ((left.serverId == right.serverId) ? 0 : 1);
    }
}
