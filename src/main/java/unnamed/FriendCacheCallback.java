/*
 * Stores fetched user info in owner.friendInfoCache together with the time of storage, merging it
 * into any entry captured at construction, then passes the stored value on.
 */
package unnamed;

import android.util.Pair;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;

class FriendCacheCallback implements ResultCallback3<BaseUserInfo> {

    final ImManager owner;
    final Pair<BaseUserInfo, Long> cached;
    final long uid;
    final ResultCallback3 callback;

    FriendCacheCallback(ImManager owner, Pair<BaseUserInfo, Long> tmpCached,
                        long uid, ResultCallback3 callback) {
        this.owner = owner;
        this.cached = tmpCached;
        this.uid = uid;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseUserInfo result) {
        final BaseUserInfo returnVal;
        // A null result leaves the cache untouched, and the callback receives null.
        if (result != null) {
            if (cached != null) {
                // The merged object from the earlier cache entry becomes both the cached value and
                // the forwarded result.
                result = cached.first.merge(result);
            }
            Pair<BaseUserInfo, Long> friendInfoCache = new Pair<>(result, System.currentTimeMillis());
            owner.friendInfoCache.put(uid, friendInfoCache);
            Logger.debug("Put fast friend cache, uid=%d", uid);
            returnVal = result;
        } else {
            returnVal = null;
        }
        if (callback != null) {
            callback.onResult(returnVal);
        }
    }

}
