/*
 * Handles the result of clearing a group conversation. It broadcasts IM_MESSAGE_CLEARED on the
 * fragment's event bus with the chat type and target id, then shows a success toast and counts a
 * stat.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

class ClearHistoryResultCallback
    implements MessageBroker.ConversationRemovedCallback
{
    final ClearHistoryDialogCallback host;

    ClearHistoryResultCallback(ClearHistoryDialogCallback clearHistoryDialogCallback)
    {
        host = clearHistoryDialogCallback;
    }

    public void onConversationRemoved(int chatType, long targetId)
    {
        Bundle payload = new Bundle();
        payload.putInt("biz_type", chatType);
        payload.putLong("target_id", targetId);
        // host.host reaches the GroupInfoBaseFragment through the dialog callback.
        host.host.app.getEventBus().dispatch(Message3.MessageType.IM_MESSAGE_CLEARED, payload);
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.del_msg_suc);
        StatManager.getInstance().incrementCount("delimlogsuccess`imltszy_all``");
    }
}
