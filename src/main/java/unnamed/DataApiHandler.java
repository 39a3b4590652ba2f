/*
 * Carries an HTTP-like request from a page's script bridge through the app's request manager and
 * sends the answer back to that page. handleCall reads the url, data, page context, service,
 * option, cache version and the request and group ids from params. It builds a request tagged with
 * the tab's key and registers this instance as the listener. onRequestFinished and onRequestError
 * pass the response text, with status 200 or the error status, to sendResponse. sendResponse posts
 * it to the tab under the stored callbackId, so one instance serves one call.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataApiHandler 处理h5的webview来的类似http请求
 *   h5向server的拉去请求转而使用该通道来拉去，native通过该通道发起的拉取完成后直接以js的
 * 方式返回给h5，callbackId用来标记请求，当返回时通过此id找到对应的请求
 */
public class DataApiHandler implements RequestListener {
    private BrowserTab tab;
    /**
     * Set in handleCall and read when the answer arrives. If params has no "callbackId" it stays
     * null, and the response is still sent with a null id.
     */
    private String callbackId;

    public DataApiHandler(BrowserTab tab) {
        this.tab = tab;
    }

    public void handleCall(JSONObject params) {
        try {
            Logger.debug("%s Params: %s", "DataApi#", params);
            // Defaults used when a key is missing: an empty url and service, "{}" for data and
            // page, and 0 for cache.
            String url = "";
            String dataStr = "{}";
            String contextStr = "{}";
            String serviceName = "";
            int interfaceVersion = 0;
            if (params.has("callbackId")) {
                this.callbackId = params.getString("callbackId");
            }
            if (params.has("url")) {
                url = params.getString("url");
            }
            if (params.has("data")) {
                dataStr = params.getString("data");
            }
            if (params.has("page")) {
                contextStr = params.getString("page");
            }
            if (params.has("service")) {
                serviceName = params.getString("service");
            }
            String option = params.optString("option", "");
            if (params.has("cache")) {
                // getInt throws when "cache" is not a number. The catch then only logs, no request
                // is sent and the page gets no callback.
                interfaceVersion = params.getInt("cache");
            }
            JSONObject options = JsonUtils2.getJsonObject(params, "options");
            String requestId = JsonUtils2.getString(options, "reqId");
            String groupId = JsonUtils2.getString(options, "groupId");
            Request request = ApiRequestFactory.createUrlRequest(url, dataStr, option,contextStr, serviceName, interfaceVersion);
            request.setRequestId(requestId);
            request.setGroupId(groupId);
            // The tab's key records which browser tab issued the request.
            request.setCallerId(tab.getKey());
            Logger.debug("DataApiTest# dataApi start execute params="+params.toString());
            // execute returns before the answer arrives, and the result comes later through the
            // listener methods below.
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        Logger.debug("%s RequestType: %d", "DataApi#",  request.getRequestType());
        Logger.debug("DataApiTest# dataApi network return result="+resultData.getString(H5DataApiOperation.responseKey));
        // Only request type 3101 is answered. Any other type reaching this listener is dropped,
        // and the page gets no callback.
        switch (request.getRequestType()) {
            case 3101:
                sendResponse(resultData.getString(H5DataApiOperation.responseKey), 200);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        Logger.debug("%s RequestType: %d", "DataApi#", request.getRequestType());
        switch (request.getRequestType()) {
            case 3101:
                // statusCode, not errorType, is passed on as the status reported to the page.
                sendResponse(resultData.getString(H5DataApiOperation.responseKey), statusCode);
                break;
        }
    }

    private void sendResponse(String response, int statusCode) {
        Logger.debug("%s Response: %s statusCode: %d ", "DataApi#", response, statusCode);
        // An empty or missing body is replaced by a ServerResponse built from callbackId, an empty
        // data object and a state of code plus the message for that code. For example, an error
        // with statusCode 500 and no body sends code 500 with its message, and a success with no
        // body sends code 200. If building it throws, the empty response is sent unchanged.
        if(TextUtils.isEmpty(response)){
            try {
                response = new ServerResponse(callbackId, new JSONObject("{}"),
                        new JSONObject().put("code", statusCode).put("msg", ServerResponse
                                .getErrorMessage(tab.getContext(), statusCode))).getRawJson().toString();
            }catch(JSONException e){
                Logger.warn(e);
            }
        }
        Logger.debug("%s WebView hashcode: %d CallbackId: %s StatusCode: %d Response: %s", "DataApi#",tab.hashCode(), callbackId, statusCode, response);
        Logger.debug("DataApiTest# dataApi call back js response="+response);
        JsBridgeDispatcher.sendCallbackRaw(tab, callbackId, response);
    }

}
