/*
 * Process-wide singleton that starts three guild requests through the application's request
 * manager and forwards their outcome to a caller-supplied callback. The three requests load the
 * target list, send a message and load trumpet info. Each public entry stores its callback in one
 * shared field and registers this object as the listener. A later call therefore replaces the
 * callback of any request still pending, and that earlier request's result then reaches the newer
 * callback.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import org.json.JSONArray;

public class TrumpetRequestManager implements RequestManager.RequestListener {

    /**
     * Created lazily in getInstance without synchronization.
     */
    private static TrumpetRequestManager instance = null;

    /**
     * Shared by all three operations; holds whichever callback was passed last.
     */
    private RequestCallback callback;

    public static TrumpetRequestManager getInstance() {
        if (instance == null) {
            instance = new TrumpetRequestManager();
        }
        return instance;
    }

    /**
     * 获取可以群发的对象列表
     */
    public void loadTargetList(long guildId, RequestCallback callback) {
        // Non-positive ids and null callbacks return silently, so no callback is ever invoked for
        // such calls.
        if (guildId <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        requestTargetList(guildId, this);
    }

    /**
     * 获取可以群发的对象列表
     */
    private void requestTargetList(long guildId, RequestManager.RequestListener listener) {
        // The second argument is always 0 here.
        Request r = ApiRequestFactory.createGuildGroupListRequest(guildId, 0);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(r, listener);
    }

    /**
     * 发送传单
     * 
     * @param text 传单文本內容
     * @param groupIds 传单群发组
     */
    public void sendTrumpet(long guildId, String text, JSONArray groupIds, RequestCallback callback) {
        // text and groupIds are not checked and are passed on unchanged.
        if (guildId <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        requestSendTrumpet(guildId, text, groupIds, this);
    }

    private void requestSendTrumpet(long guildId, String text, JSONArray groupIds, RequestManager.RequestListener listener) {
        Request r = ApiRequestFactory.createSendTrumpetRequest(guildId, text, groupIds);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(r, listener);
    }

    /**
     * 获取喇叭信息
     */
    public void loadTargetsById(long guildId, RequestCallback callback) {
        if (guildId <= 0 || callback == null) {
            return;
        }
        this.callback = callback;
        requestTargetsById(guildId, this);
    }

    /**
     * 获取喇叭信息
     */
    private void requestTargetsById(long guildId, RequestManager.RequestListener listener) {
        Request r = ApiRequestFactory.createTrumpetInfoRequest(guildId);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(r, listener);
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundle) {
        // Only request types 50006, 50009 and 50070 reach the callback, and all three are handled
        // identically; any other finished request is dropped.
        switch (request.getRequestType()) {
        case 50006:
            callback.onSuccess(bundle);
            break;
        case 50009:
            callback.onSuccess(bundle);
            break;
        case 50070:
            callback.onSuccess(bundle);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int code, int resultSubCode, String errMsg) {
        // resultData and resultSubCode are not forwarded; the callback sees only the code and the
        // message.
        switch (request.getRequestType()) {
        case 50006:
            callback.onFailure(code, errMsg);
            break;
        case 50009:
            callback.onFailure(code, errMsg);
            break;
        case 50070:
            callback.onFailure(code, errMsg);
            break;
        default:
            break;
        }
    }

}
