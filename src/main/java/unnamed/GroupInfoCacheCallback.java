/*
 * Caches fetched group info with the time of storage in owner.groupInfoCache, then forwards the
 * result. The new value replaces the old entry whole, with no merge.
 */
package unnamed;

import android.util.Pair;

import cn.brivovia.im.biz.model.BaseGroupInfo;

class GroupInfoCacheCallback implements ResultCallback3<BaseGroupInfo> {

    final ImManager owner;
    final long groupId;
    final ResultCallback3 callback;

    GroupInfoCacheCallback(ImManager owner, long groupId, ResultCallback3 callback) {
        this.owner = owner;
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseGroupInfo result) {
        // A null result is not cached, but it is still forwarded to the callback.
        if (result != null) {
            // Update cache
            Pair<BaseGroupInfo, Long> groupInfoCache = new Pair<>(result, System.currentTimeMillis());
            owner.groupInfoCache.put(groupId, groupInfoCache);
            Logger.debug("Put fast group info cache, groupId=%d", groupId);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

}
