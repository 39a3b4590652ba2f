/*
 * Wraps a group-id callback so that each delivered group id is first stored in the manager's
 * groupId cache, then passed on unchanged.
 */
package unnamed;

class CachedGroupIdCallback implements GuildManager.GroupIdCallback {

    final GuildManager manager;

    final GuildManager.GroupIdCallback callback;

    CachedGroupIdCallback(GuildManager manager, GuildManager.GroupIdCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onGroupId(int groupId) {
        manager.groupId = groupId;
        callback.onGroupId(groupId);
    }
}
