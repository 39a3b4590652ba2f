/*
 * Caches fetched group-member info under a (uid, groupId) key with the time of storage, merging it
 * into any existing entry, then forwards the stored value.
 */
package unnamed;

import android.util.Pair;

import cn.brivovia.im.biz.model.GroupMemberInfo;

class GroupMemberCacheCallback implements ResultCallback3<GroupMemberInfo> {

    final ImManager owner;
    final long uid;
    final long groupId;
    final ResultCallback3 callback;

    GroupMemberCacheCallback(ImManager owner, long uid, long groupId, ResultCallback3 callback) {
        this.owner = owner;
        this.uid = uid;
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void onResult(GroupMemberInfo result) {
        ImManager.GroupMemberKey key = ImManager.GroupMemberKey.create(uid, groupId);
        // The existing entry is read when the response arrives, not when the request was made. An
        // entry stored by another response in between is therefore merged too.
        Pair<GroupMemberInfo, Long> cached = owner.groupMemberCache.get(key);
        final GroupMemberInfo returnVal;
        if (result != null) {
            if (cached != null) {
                result = cached.first.merge(result);
            }
            Pair<GroupMemberInfo, Long> groupMemberCache = new Pair<>(result, System.currentTimeMillis());
            owner.groupMemberCache.put(key, groupMemberCache);
            Logger.debug("Put fast group member cache, uid=%d, groupId=%d", uid, groupId);
            returnVal = result;
        } else {
            returnVal = null;
        }
        if (callback != null) {
            callback.onResult(returnVal);
        }
    }

}
