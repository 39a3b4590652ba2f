/*
 * Handles a page's register-gift request. handleRegisterGift reads callbackId, the giftInfo
 * sceneId, an optional "userInput", and optional captcha values from authInfo. It sends a
 * register-activity request with the device IMEI and this instance as the listener. When the type
 * 3901 answer arrives, sendResult parses its "data" string and lets handleRegisterGiftResult build
 * the reply from resultJson, the original params and the server JSON. It then notifies gift-change
 * listeners and calls back the page. Each instance serves one call.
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

public class RegisterGiftHandler implements RequestListener {
    private BrowserTab tab;
    private String callbackId;
    private boolean success;
    private String errorMessage;
    /**
     * Holds the page's sceneId, so that each failure callback echoes it.
     */
    private JSONObject resultJson;
    /**
     * The original params, passed to handleRegisterGiftResult.
     */
    private JSONObject requestParams;

    public RegisterGiftHandler(BrowserTab tab) {
        this.tab = tab;
    }

    public void handleRegisterGift(JSONObject params) {
        try {
            resultJson = new JSONObject();
            requestParams = params;

            if(params.has("callbackId")){
                this.callbackId = params.getString("callbackId");
            }
            //页面调用后原样返回参数
            final String  giftInfo = "giftInfo", authInfo = "authInfo";
            // authInfo is optional and read first. Only giftInfo and its sceneId are required, and
            // without them nothing is sent and the page gets a failure callback.
            JSONObject authJsonObject = params.optJSONObject(authInfo);
            JSONObject jsonObject = params.getJSONObject(giftInfo);
            resultJson.put("sceneId", jsonObject.getString("sceneId"));
            String sceneId = jsonObject.getString("sceneId");
            // "userInput" is optional and is sent as "" when it is absent.
            String superRepeat = "";
            if(jsonObject.has("userInput"))
                superRepeat = jsonObject.getString("userInput");

            String captchaKey = null ,captcha = null ;
            if (authJsonObject != null) {
                // optString yields "" for absent keys, so the captcha values are null only when
                // authInfo itself is missing.
                captchaKey = authJsonObject.optString("captchaKey");
                captcha = authJsonObject.optString("captcha");
            }
            String deviceId = JsonUtils.getDeviceImei(BrivoViaClientApplication.getAppInstance().getApplicationContext());
            // A null IMEI is sent as "".
            if (deviceId == null) {
                deviceId = "";
            }
            Request registerRequest = ApiRequestFactory.createRegisterActivityRequest(sceneId, superRepeat,deviceId,captcha,captchaKey);
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(registerRequest, this);
        } catch (JSONException e) {
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
            // callbackId is already set when the failure is caused by giftInfo, so the page still
            // receives this failure.
            BrivoViaClientJSBridge.callbackJS(tab, callbackId, success, errorMessage, resultJson);
        }
    }


    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            // Only type 3901 is answered.
            case 3901:
                sendResult(resultData, 200);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 3901:
                // Errors reuse sendResult, so a server body in resultData still reaches the page.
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
                    subscribeResult = BrivoViaClientJSBridge.handleRegisterGiftResult(resultJson, requestParams, resultDataJson);
                }
            }
            // 通知领取礼包变化
            BrivoViaClientJSBridge.notifyGiftChange(subscribeResult);
        }catch (Exception e){
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
        }
        // A built reply is sent as it is. Otherwise, including when parsing throws, callbackJS
        // reports success, errorMessage and resultJson.
        if (subscribeResult != null) {
            JsBridgeDispatcher.sendCallback(tab, callbackId, subscribeResult);
        }else{
            BrivoViaClientJSBridge.callbackJS(tab,callbackId,success,errorMessage,resultJson);
        }
    }
}
