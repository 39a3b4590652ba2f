/*
 * Uploads debug log entries, given as JSON array text, inside the client request envelope. Device
 * and user extras copied from the Request go along with them. The reply is only checked for
 * success: parseResponse returns null when isSuccess accepts it and throws a WrappedException
 * otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugLogRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        //1.构建url
        String url = ApiUtils.buildUrl(request.getRequestPath(), 2);
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setWriteCache(true);
        task.setReadCache(true);

        //2.构建request body
        JSONObject data = new JSONObject();
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        // This must be valid JSON array text. If it is not, a JSONException skips setData and
        // every extra, and the request goes out with client info only.
        String debugDataString = request.getString("debug_log_data");

        try {
            data.put("logs", new JSONArray(debugDataString));
            clientRequestJson.setData(data);
            clientRequestJson.putExtra("imei", request.getString("imei"));
            clientRequestJson.putExtra("imsi", request.getString("imsi"));
            clientRequestJson.putExtra("macAddress", request.getString("macAddress"));
            clientRequestJson.putExtra("systemVersion", request.getString("systemVersion"));
            clientRequestJson.putExtra("apiLevel", request.getString("apiLevel"));
            clientRequestJson.putExtra("ucid", request.getString("ucid"));
            clientRequestJson.putExtra("bindUserId", request.getString("bindUserId"));
            clientRequestJson.putExtra("bindUserType", request.getString("bindUserType"));
            clientRequestJson.putExtra("build", request.getString("build"));
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(clientRequestJson.toString());

        //3.do http request
        HttpClient2.HttpResult result = task.execute();
        Logger.debug("%s response: %s", "DebugLog#", result.body);

        //4.解析返回结果，并返回
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        if (!isSuccess(response)) {
            throw new WrappedException();
        }
        return null;
    }

    /**
     * Success needs a non-null raw JSON and one of exactly three codes: 200, 2000000 or 2000001.
     * Any other code, for example 5000000, fails, and so does a null raw JSON.
     */
    public boolean isSuccess(ServerResponse response) {
        if (response.getRawJson() != null) {
            switch (response.getCode()) {
                case 200:
                case 2000000:
                case 2000001:
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }
}
