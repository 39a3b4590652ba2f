package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;

import java.util.List;

/**
 * Friend part of a block-list sync: each friend's receive type goes into the block list.
 */
class FriendListCallback implements RequestCallback<List<FriendInfo>> {
    final BlockListManager manager;

    FriendListCallback(BlockListManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<FriendInfo> friends) {
        for (FriendInfo friend : friends) {
            manager.updateLocalBlock(ChatTypes.ChatType.SingleChat, friend.getUcid(), friend.getReceiveType());
        }
        manager.friendSynced = true;
        manager.checkSyncDone();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Logger.warn("Sync friend block state failed: %d %s", errorCode, message);
    }
}
