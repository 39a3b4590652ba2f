package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;

import java.util.Comparator;

/**
 * 好友按首字母排序，"#"排在最后
 */
public class FriendSortComparator implements Comparator<FriendInfo> {
    @Override
    public int compare(FriendInfo f1, FriendInfo f2) {
        if ("#".equals(f1.sortLetters) && !"#".equals(f2.sortLetters)) {
            return 1;
        }
        if (!"#".equals(f1.sortLetters) && "#".equals(f2.sortLetters)) {
            return -1;
        }
        return String.valueOf(f1.sortLetters).compareTo(String.valueOf(f2.sortLetters));
    }
}
