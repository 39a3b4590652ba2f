/*
 * Handles a page's request to claim a gift. handleGetGift reads callbackId, the giftInfo sceneId
 * and an optional captcha from authInfo, then sends a get-activity request with the device IMEI
 * and this instance as the listener. When the type 4101 answer arrives, sendResult parses its
 * "data" string. BrivoViaClientJSBridge builds the reply from resultJson, the original params and
 * the server JSON. Gift-change listeners are notified, and the page is called back. The fields
 * carry state from the call to the later answer, so each instance serves one call.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftHandler implements RequestListener {
    private BrowserTab tab;
    private String callbackId;
    /**
     * Sent to the page through callbackJS, together with errorMessage, whenever no reply object
     * was built.
     */
    private boolean success;
    private String errorMessage;
    /**
     * Starts empty, then holds the page's sceneId so that every reply echoes it.
     */
    private JSONObject resultJson;
    /**
     * The original params, kept for handleGetGiftResult.
     */
    private JSONObject requestParams;

    public GetGiftHandler(BrowserTab tab) {
        this.tab = tab;
    }

    public void handleGetGift(JSONObject params) {
        try {
            resultJson = new JSONObject();
            requestParams = params;

            if(params.has("callbackId")){
                this.callbackId = params.getString("callbackId");
            }
            //页面调用后原样返回参数
            final String  giftInfo = "giftInfo", authInfo = "authInfo";
            // giftInfo and sceneId are required. Without them the JSONException is logged, no
            // request is sent and the page gets an error callback.
            JSONObject jsonObject = params.getJSONObject(giftInfo);
            JSONObject authJsonObject = params.optJSONObject(authInfo);
            resultJson.put("sceneId", jsonObject.getString("sceneId"));
            String captchaKey = null ,captcha = null ,sceneId = jsonObject.getString("sceneId");
            if (authJsonObject != null) {
                // optString returns "" for a missing key, so with an authInfo object both captcha
                // values are non-null. Without authInfo they stay null.
                captchaKey = authJsonObject.optString("captchaKey");
                captcha = authJsonObject.optString("captcha");
            }
            String deviceId = JsonUtils.getDeviceImei(BrivoViaClientApplication.getAppInstance().getApplicationContext());
            // A null IMEI is sent as "".
            if (deviceId == null) {
                deviceId = "";
            }

            Request getGiftRequest = ApiRequestFactory.createGetActivityRequest(sceneId,deviceId,captcha,captchaKey);
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(getGiftRequest, this);
        } catch (JSONException e) {
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
            // resultJson holds sceneId only if it was read before the failure.
            BrivoViaClientJSBridge.callbackJS(tab,callbackId,success,errorMessage,resultJson);
        }
    }


    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Only type 4101 is answered.
        switch (request.getRequestType()) {
            case 4101:
                sendResult(resultData, 200);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 4101:
                // The error path shares sendResult, so a server body in resultData is still parsed
                // and returned to the page.
                sendResult(resultData, statusCode);
                break;
        }
    }

    private void sendResult(Bundle resultData, int statusCode) {
        JSONObject subscribeResult = null;
        try {
            // A missing Bundle or an empty "data" string gives a network-failure message and a
            // plain failure callback.
            if (resultData == null || TextUtils.isEmpty(resultData.getString("data"))) {
                success = false;
                errorMessage = "网络连接失败,请确认后重试";
            } else {
                JSONObject resultDataJson = new JSONObject(resultData.getString("data"));
                if (resultDataJson != null) {
                    subscribeResult = BrivoViaClientJSBridge.handleGetGiftResult(resultJson, requestParams, resultDataJson);
                }
            }
            // 通知领取礼包变化
            BrivoViaClientJSBridge.notifyGiftChange(subscribeResult);
        }catch (Exception e){
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
        }
        // A built reply is sent as it is. Otherwise the page gets success, errorMessage and
        // resultJson through callbackJS, as also happens when parsing or handleGetGiftResult
        // throws.
        if (subscribeResult != null) {
            Logger.debug("%s callbackJS: %s", "Gift#", subscribeResult);
            JsBridgeDispatcher.sendCallback(tab, callbackId, subscribeResult);
        }else{
            Logger.debug("%s callbackJS: %s", "Gift#", resultJson);
            BrivoViaClientJSBridge.callbackJS(tab,callbackId,success,errorMessage,resultJson);
        }
    }
}
