/*
 * Orders group members by memberLevel from low to high. Equal levels compare as 0, and since
 * Collections.sort is stable, tied members keep their previous relative order, which the list's
 * level headers rely on.
 */
package unnamed;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.Comparator;

class LevelOrderComparator implements Comparator {

    final GroupMemberListFragment2 outer;

    LevelOrderComparator(GroupMemberListFragment2 outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareByLevel((GroupMemberInfo) p1, (GroupMemberInfo) p2);
    }

    public int compareByLevel(GroupMemberInfo u1, GroupMemberInfo u2) {
        if (u1.memberLevel < u2.memberLevel) {
            return -1;
        } else if (u1.memberLevel == u2.memberLevel) {
            return 0;
        } else {
            return 1;
        }
    }
}
