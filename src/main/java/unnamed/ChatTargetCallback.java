package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * Server answer to an optimistic receive-type change. A failure puts the block state back
 * (blocked when rcvType was not 2, unblocked when it was) and reports false.
 */
class ChatTargetCallback implements RequestManager.RequestListener {
    final BlockListManager manager;
    final long targetId;
    final int rcvType;
    final ResultCallback3<Boolean> callback;

    ChatTargetCallback(BlockListManager manager, long targetId, int rcvType, ResultCallback3<Boolean> callback) {
        this.manager = manager;
        this.targetId = targetId;
        this.rcvType = rcvType;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        int previous = rcvType == 2 ? 1 : 2;
        manager.updateLocalBlock(ChatTypes.ChatType.GroupChat, targetId, previous);
        manager.persist();
        manager.broadcastChange(ChatTypes.ChatType.GroupChat.value, targetId, previous);
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
