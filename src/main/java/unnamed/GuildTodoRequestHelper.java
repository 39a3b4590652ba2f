/*
 * Shared entry point for three guild membership requests: a join list, a join decision keyed by
 * user id, and a quit list for one id. Each public method checks its id and callback, stores the
 * callback in the single shared field, and sends the request with this helper as listener. Results
 * are routed by request type. Only the types listed in the two switch statements reach the
 * callback.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

public class GuildTodoRequestHelper implements RequestManager.RequestListener {

    private static GuildTodoRequestHelper instance = null;

    /**
     * Every accepted request overwrites this field, so replies to an earlier request go to the
     * callback of the latest one.
     */
    private RequestCallback callback = null;

    public static GuildTodoRequestHelper getInstance() {
        if (instance == null) {
            instance = new GuildTodoRequestHelper();
        }
        return instance;
    }

    public void requestOperation(long guid, int result, int tag, RequestCallback callback) {
        // Here and in the other two request methods, an id of zero or below, or a null callback,
        // ends the call with nothing sent and no callback run.
        if (guid <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        sendRequest(guid, result, tag, this);
    }

    private void sendRequest(long guid, int result, int tag, RequestManager.RequestListener listener) {
        Request request = ApiRequestFactory.createJoinGuildListRequest(guid, result, tag);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, listener);
    }

    public void requestOperationByKey(long guildId, String userId, int result, int tag, RequestCallback callback) {
        if (guildId <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        sendRequestByKey(guildId, userId, result, tag, this);
    }

    private void sendRequestByKey(long guildId, String userId, int result, int tag, RequestManager.RequestListener listener) {
        Request request = ApiRequestFactory.createJoinGuildApprovalRequest(guildId, userId, result, tag);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, listener);
    }
    public void requestById(long id, RequestCallback callback) {
        if (id <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        sendRequestById(id, this);
    }

    private void sendRequestById(long value_id, RequestManager.RequestListener listener) {
        Request request = ApiRequestFactory.createQuitListRequest(value_id);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, listener);
    }

    @Override
    public void onRequestFinished(Request request, Bundle responseData) {
        // Types 50001, 50031, 50050 and 50067 all forward the bundle in the same way. Any other
        // type finishes without calling the callback, so its caller gets no answer.
        switch (request.getRequestType()) {
            case 50001:
                callback.onSuccess(responseData);
                break;
            case 50031:
                callback.onSuccess(responseData);
                break;
            case 50050:
                callback.onSuccess(responseData);
                break;
            case 50067:
                callback.onSuccess(responseData);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle responseData, int errorCode, int subErrorCode, String errorMsg) {
        // Errors are routed by the same four types. subErrorCode and responseData are dropped, and
        // any type outside the list is ignored.
        switch (request.getRequestType()) {
            case 50001:
                callback.onFailure(errorCode, errorMsg);
                break;
            case 50031:
                callback.onFailure(errorCode, errorMsg);
                break;
            case 50050:
                callback.onFailure(errorCode, errorMsg);
                break;
            case 50067:
                callback.onFailure(errorCode, errorMsg);
                break;
        }
    }
}
