/*
 * Ignores the fetched member and only asks the owner to notify its listeners.
 */
package unnamed;

import cn.brivovia.im.biz.model.GroupMemberInfo;

class GroupMemberRefreshAlt implements ResultCallback3<GroupMemberInfo> {

    final ImManager owner;

    GroupMemberRefreshAlt(ImManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(GroupMemberInfo groupMember) {
        owner.notifyListeners();
    }

}
