/*
 * First step of a group-member lookup: once group info arrives, its groupType is passed with uid,
 * groupId, refresh and the final callback to owner.fetchGroupMember.
 */
package unnamed;

import cn.brivovia.im.biz.model.BaseGroupInfo;

class GroupInfoCallback3 implements ResultCallback3<BaseGroupInfo> {

    final ImManager owner;
    final long uid;
    final long groupId;
    final boolean refresh;
    final ResultCallback3 callback;

    GroupInfoCallback3(ImManager mgr, long uid, long groupId, boolean refresh, ResultCallback3 callback) {
        owner = mgr;
        this.uid = uid;
        this.groupId = groupId;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseGroupInfo result) {
        if (result != null) {
            int groupType = result.groupType;
            owner.fetchGroupMember(uid, groupType, groupId, refresh, callback);
        } else {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

}
