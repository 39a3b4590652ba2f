/*
 * Orders group members by roleType from low to high and, within the same roleType, by memberLevel
 * from high to low. For example, role 1 comes before role 3 whatever the levels, and between two
 * role 3 members the one at level 5 comes before the one at level 2.
 */
package unnamed;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.Comparator;

class RoleOrderComparator implements Comparator {

    final GroupMemberListFragment2 outer;

    RoleOrderComparator(GroupMemberListFragment2 outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareByRole((GroupMemberInfo) p1, (GroupMemberInfo) p2);
    }

    public int compareByRole(GroupMemberInfo u1, GroupMemberInfo u2) {
        if (u1.roleType < u2.roleType) {
            return -1;
        } else if (u1.roleType > u2.roleType) {
            return 1;
        } else if (u1.memberLevel > u2.memberLevel) {
            return -1;
        } else if (u1.memberLevel == u2.memberLevel) {
            return 0;
        } else {
            return 1;
        }
    }
}
