/*
 * Batches several API calls into one HTTP request. execute reads a CombineRequestInfo from the
 * Request and wraps each CombineRequest into an envelope of alias, URI and optional params and
 * page JSON. It puts the envelopes in a data array, marks the batch serial when asked, and posts
 * it with caching on. parseResponse hands the whole reply to the subclass's parseCombineResponse,
 * which decides how to split it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.CombineRequest;
import app.velritia.cn.model.pojo.CombineRequestInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CombineRequestOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(context, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setWriteCache(true);
        task.setReadCache(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        JSONArray dataArray = new JSONArray();
        try {
            // Precondition: the caller must put a CombineRequestInfo under "server_request_info".
            // Without it, or with an empty list, no network call is made.
            if (!request.contains("server_request_info")) {
                throw new WrappedException("request does not contains params server_request_info.");
            }
            CombineRequestInfo serverRequestInfo = (CombineRequestInfo) request.getParcelable("server_request_info");
            if (serverRequestInfo == null || serverRequestInfo.combineRequestInfos == null || serverRequestInfo.combineRequestInfos.size() == 0) {
                throw new WrappedException("param server_request_info is null or serverRequestInfos is null or serverRequestInfos's size is 0.");
            }

            for (CombineRequest requestInfo : serverRequestInfo.combineRequestInfos) {
                // An empty string means no params or page object, and null is passed to the
                // envelope builder. Malformed JSON text throws JSONException and aborts the whole
                // batch.
                JSONObject requestParamsJsonObject = TextUtils.isEmpty(requestInfo.requestParams) ? null : new JSONObject(requestInfo.requestParams);
                JSONObject pageJsonObject = TextUtils.isEmpty(requestInfo.pageInfo) ? null : new JSONObject(String.valueOf(requestInfo.pageInfo));
                JSONObject item = ApiUtils.buildEnvelope(requestInfo.requestAlias, requestInfo.requestURI, requestParamsJsonObject, pageJsonObject);
                // The envelopes keep the order of the request list.
                dataArray.put(item);
            }
            clientRequestJson.setDataArray(dataArray);

            // Only "serial" adds an option; any other mode sends no option field.
            if (serverRequestInfo.combineMode.equals("serial")) {
                clientRequestJson.setOption(CombineRequestInfo.getCombineModeObject(serverRequestInfo.combineMode));
            }

            task.setBody(clientRequestJson.toString());

            //执行http请求
            HttpClient2.HttpResult result = task.execute();

            //解析返回结果，并返回
            return handleResponse(request, result.body);
        } catch (JSONException e) {
            Logger.error(e);
            throw new WrappedException("build combine request list error:" + e.getMessage());
        }
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        return parseCombineResponse(response);
    }

    /**
     * Receives the whole combined reply; how its sub-results are laid out is left to the subclass.
     */
    protected abstract Bundle parseCombineResponse(ServerResponse response) throws WrappedException;
}
