/*
 * Submits a game score. It builds a JSON data object of gameId, score, comment, gameVersion and
 * numeric source, and sends it as the body of a cached, force-refreshed task with no paging set.
 * The response's code and message are returned unchanged under "stateCode" and "message".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class SubmitScoreOperation extends BaseRequestOperation {
    /**
     * These camel-case keys are both the request fields read and the JSON field names sent in the
     * body.
     */
    public static String gameIdKey = "gameId";
    public static String scoreKey = "score";
    public static String commentKey = "comment";
    public static String gameVersionKey = "gameVersion";
    public static String sourceKey = "source";

    public static String stateCodeKey = "stateCode";
    public static String messageKey = "message";

    public static int maxContentLength = 2000000;
    public static String codeTwo = "2";
    public static String codeThree = "3";
    public static String codeNone = "-1";

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(context, request.getRequestPath());

        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setCacheEnabled(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson clientJson = ApiUtils.getClientInfo(context);

        JSONObject data = new JSONObject();
        try {
            data.put(gameIdKey, request.getString(gameIdKey));
            data.put(scoreKey, request.getString(scoreKey));
            data.put(commentKey, request.getString(commentKey));
            data.put(gameVersionKey, request.getString(gameVersionKey));
            // Source is sent as a number and the rest as strings. A non-numeric source throws
            // before setData runs, so the error is logged and the request is not sent.
            data.put(sourceKey, Integer.parseInt(request.getString(sourceKey)));
            clientJson.setData(data);
        } catch (Exception e){
            Logger.log(e);
            throw new WrappedException();
        }

        requestTask.setBody(clientJson.toString());
        HttpClient2.HttpResult cachedResult = requestTask.execute();
        return handleResponse(request, cachedResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(stateCodeKey, response.getCode());
            bundle.putString(messageKey, response.getMsg());
            return bundle;
        } catch (Exception e) {
            throw new WrappedException();
        }
    }
}
