package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * Server answer to an optimistic receive-type change. A failure puts the block state back
 * (blocked when rcvType was not 2, unblocked when it was) and reports false.
 */
class ChatTargetTypeCallback implements RequestManager.RequestListener {
    final BlockListManager manager;
    final ChatTypes.ChatType chatType;
    final long targetId;
    final int rcvType;
    final ResultCallback3<Boolean> callback;

    ChatTargetTypeCallback(BlockListManager manager, ChatTypes.ChatType chatType, long targetId, int rcvType, ResultCallback3<Boolean> callback) {
        this.manager = manager;
        this.chatType = chatType;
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
        manager.updateLocalBlock(chatType, targetId, previous);
        manager.persist();
        manager.broadcastChange(chatType.value, targetId, previous);
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
