/*
 * Shared entry point for the approval-list and approval-decision requests. Each public call stores
 * its callback in the single shared field and sends the request with this helper as listener.
 * Whichever callback was stored last therefore receives the outcome of every request still in
 * flight.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

public class GuildApproveRequestHelper implements RequestManager.RequestListener {
    private static GuildApproveRequestHelper instance = null;
    private RequestCallback callback;

    /**
     * Created on the first call and reused by all later ones.
     */
    public static GuildApproveRequestHelper getInstance() {
        if (instance == null) {
            instance = new GuildApproveRequestHelper();
        }
        return instance;
    }


    public void requestTodoList(long guildid, int page, int type, RequestCallback callback) {
        // A non-positive guild id or a null callback ends the call silently: nothing is sent and
        // no callback runs.
        if (guildid <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        sendRequest(guildid, page, type, this);
    }

    private void sendRequest(long guildid, int page, int type, RequestManager.RequestListener listener) {
        Request request = ApiRequestFactory.createApplyGiftListRequest(guildid, page, type);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, listener);
    }

    /**
     * guildid is only checked here; the request itself is built from ids and result.
     */
    public void requestTodoListByKey(long guildid, String ids, int result, RequestCallback callback) {
        if (guildid <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        sendRequestByKey(ids, result, this);
    }

    private void sendRequestByKey(String ids, int result, RequestManager.RequestListener listener) {
        Request request = ApiRequestFactory.createApplyGiftApprovalRequest(ids, result);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, listener);
    }


    @Override
    public void onRequestFinished(Request request, Bundle responseData) {
        callback.onSuccess(responseData);
    }

    @Override
    public void onRequestError(Request request, Bundle responseData, int errorCode, int subErrorCode, String errorMsg) {
        // subErrorCode and responseData are not passed on; the callback gets only errorCode and
        // errorMsg.
        callback.onFailure(errorCode, errorMsg);
    }
}
