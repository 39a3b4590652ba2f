package unnamed;

import cn.brivovia.im.biz.model.BaseGroupInfo;

import java.util.List;

/**
 * Group part of a block-list sync: each group's receive type goes into the block list.
 */
class GroupListSyncCallback implements ResultCallback3<List<BaseGroupInfo>> {
    final BlockListManager manager;

    GroupListSyncCallback(BlockListManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(List<BaseGroupInfo> groups) {
        if (groups == null) {
            return;
        }
        for (BaseGroupInfo group : groups) {
            manager.updateLocalBlock(ChatTypes.ChatType.GroupChat, group.groupId, group.receiveType);
        }
        manager.groupSynced = true;
        manager.checkSyncDone();
    }
}
