/*
 * Orders group members by ascending memberLevel and casts the raw Comparator arguments to
 * GroupMemberInfo. For levels 2 and 5, compare returns -1; equal levels give 0.
 */
package unnamed;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.Comparator;

class MemberLevelComparator implements Comparator {

    final GroupInfoFragment outer;

    MemberLevelComparator(GroupInfoFragment fragment) {
        outer = fragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByMemberLevel((GroupMemberInfo) o1, (GroupMemberInfo) o2);
    }

    public int compareByMemberLevel(GroupMemberInfo o1, GroupMemberInfo o2) {
        int level1 = o1.memberLevel;
        int level2 = o2.memberLevel;
        // Comparing explicitly rather than subtracting the levels cannot overflow for extreme int
        // values.
        return level1 < level2 ? -1 : level1 == level2 ? 0 : 1;
    }
}
