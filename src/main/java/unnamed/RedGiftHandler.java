/*
 * Handles a page's red-gift request through the script bridge. handleRedGift reads callbackId and
 * the giftInfo sceneId, then sends a dredge-activity request with this instance as the listener.
 * When the type 3801 answer arrives, sendResult parses its "data" string and lets
 * handledredgeGiftResult build the reply from resultJson, the original params and the server JSON.
 * It then notifies gift-change listeners and calls back the page. The fields hold state between
 * the call and the answer, so each instance serves one call.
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

public class RedGiftHandler implements RequestListener {
    private BrowserTab tab;
    private String callbackId;
    private boolean success;
    private String errorMessage;
    /**
     * Holds the page's sceneId, so that failure callbacks echo it back.
     */
    private JSONObject resultJson;
    private JSONObject requestParams;

    public RedGiftHandler(BrowserTab tab) {
        this.tab = tab;
    }

    public void handleRedGift(JSONObject params) {
        try {
            resultJson = new JSONObject();
            requestParams = params;

            if(params.has("callbackId")){
                this.callbackId = params.getString("callbackId");
            }
            //页面调用后原样返回参数
            final String  giftInfo = "giftInfo";
            // A missing giftInfo or sceneId throws here. The catch reports failure to the page,
            // and no request is sent.
            JSONObject jsonObject = params.getJSONObject(giftInfo);
            resultJson.put("sceneId", jsonObject.getString("sceneId"));
            String sceneId = jsonObject.getString("sceneId");
            // Only sceneId goes into this request, with no device id or captcha.
            Request dredgeRequest = ApiRequestFactory.createDredgeActivityRequest(sceneId);
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(dredgeRequest, this);
        } catch (JSONException e) {
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
            BrivoViaClientJSBridge.callbackJS(tab, callbackId, success, errorMessage, resultJson);
        }
    }


    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            // Only type 3801 is answered.
            case 3801:
                sendResult(resultData, 200);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 3801:
                // Errors reuse sendResult, so any body the server returned still reaches the page.
                sendResult(resultData, statusCode);
                break;
        }
    }

    private void sendResult(Bundle resultData, int statusCode) {
        JSONObject subscribeResult = null;
        try {
            // A missing Bundle or an empty "data" string gives a network-failure message.
            if (resultData == null || TextUtils.isEmpty(resultData.getString("data"))) {
                success = false;
                errorMessage = "网络连接失败,请确认后重试";
            } else {
                JSONObject resultDataJson = new JSONObject(resultData.getString("data"));
                if (resultDataJson != null) {
                    subscribeResult = BrivoViaClientJSBridge.handledredgeGiftResult(resultJson, requestParams, resultDataJson);
                }
            }
            // 通知领取礼包变化
            BrivoViaClientJSBridge.notifyGiftChange(subscribeResult);
        }catch (Exception e){
            success = false;
            errorMessage = e.getMessage();
            Logger.error(e);
        }
        // A built reply is sent as it is. Otherwise callbackJS reports success, errorMessage and
        // resultJson.
        if (subscribeResult != null) {
            JsBridgeDispatcher.sendCallback(tab, callbackId, subscribeResult);
        }else{
            BrivoViaClientJSBridge.callbackJS(tab,callbackId,success,errorMessage,resultJson);
        }
    }
}
