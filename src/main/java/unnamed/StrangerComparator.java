package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.util.Comparator;

/**
 * 好友请求按最近一条验证消息的时间排序，新的在前
 */
public class StrangerComparator implements Comparator<StrangerInfo> {
    @Override
    public int compare(StrangerInfo s1, StrangerInfo s2) {
        long t1 = s1.getLastMessage() == null ? 0 : s1.getLastMessage().timestamp;
        long t2 = s2.getLastMessage() == null ? 0 : s2.getLastMessage().timestamp;
        return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
    }
}
