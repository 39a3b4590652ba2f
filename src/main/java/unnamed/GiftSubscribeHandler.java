/*
 * Cancels the page's booking for the sceneId in params.giftInfo by sending a cancel request with
 * the device IMEI. Fields set in start (params, callbackId, resultJson holding the sceneId) are
 * read again when the reply arrives. If the bridge builds a result from the reply's data, that
 * result goes back through JsBridgeDispatcher.sendCallback; otherwise callbackJS returns the
 * stored status, message and resultJson.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftSubscribeHandler implements RequestManager.RequestListener {

    private BrowserTab browserTab;
    private JSONObject params;
    private boolean success;
    private String errorMessage;
    private JSONObject resultJson;
    private String callbackId;

    public GiftSubscribeHandler(BrowserTab browserTab) {
        this.browserTab = browserTab;
    }

    public void start(JSONObject params) {
        try {
            resultJson = new JSONObject();
            this.params = params;
            // The callback id is optional; without it the field stays null and is passed on as
            // null.
            if (params.has("callbackId")) {
                callbackId = params.getString("callbackId");
            }
            // A missing giftInfo or sceneId throws at once, so the page gets an immediate failure
            // and resultJson may lack the sceneId.
            JSONObject giftInfo = params.getJSONObject("giftInfo");
            resultJson.put("sceneId", giftInfo.getString("sceneId"));
            final String sceneId = giftInfo.getString("sceneId");
            final String rawImei = JsonUtils.getDeviceImei(BrivoViaClientApplication.getAppInstance().getApplicationContext());
            // A null IMEI is sent as an empty string.
            final String imei = rawImei == null ? "" : rawImei;
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createCancelActivityRequest(sceneId, imei), this);
        } catch (JSONException e) {
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
            BrivoViaClientJSBridge.callbackJS(browserTab, callbackId, success, errorMessage, resultJson);
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 4201:
                handleResponse(resultData, 200);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 4201:
                handleResponse(resultData, statusCode);
                break;
        }
    }

    private void handleResponse(Bundle resultData, int errorCode) {
        JSONObject unsubscriJson = null;
        try {
            // An empty or absent "data" field is treated as a connection failure, with the fixed
            // message.
            if (resultData != null && !TextUtils.isEmpty(resultData.getString("data"))) {
                JSONObject dataJson = new JSONObject(resultData.getString("data"));

                if (dataJson != null) {
                    unsubscriJson = BrivoViaClientJSBridge.handleUnsubscriResult(resultJson, params, dataJson);
                }
            } else {
                success = false;
                errorMessage = "网络连接失败,请确认后重试";
            }

            // The gift-change notification is sent even when no result was built, in which case it
            // receives null.
            BrivoViaClientJSBridge.notifyGiftChange(unsubscriJson);
        } catch (Exception e) {
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
        }


        // A built result takes priority; otherwise the page gets the stored status and message
        // with resultJson.
        if (unsubscriJson != null) {
            JsBridgeDispatcher.sendCallback(browserTab, callbackId, unsubscriJson);
        } else {
            BrivoViaClientJSBridge.callbackJS(browserTab, callbackId, success, errorMessage, resultJson);
        }
    }

}
