/*
 * Uploads business statistics. The log array passed in the request is wrapped as data.logs in the
 * client JSON, with the system version, API level and a build string added as extras, and the body
 * is posted through a CachedRequestTask. The reply counts as success for the same three codes
 * ServerResponse accepts, and no Bundle is returned.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatReportHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath(), 4);

        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setRetryEnabled(true);
        JSONObject jsonObject = new JSONObject();
        ClientRequestJson client = ApiUtils.getClientInfo(context);
        String statInfo = request.getString("business_stat_data");
        // An invalid log string skips everything below. If the client JSON lacks an "ex" object,
        // the data is kept but the extras are skipped.
        try {
            final JSONArray jsonArray = new JSONArray(statInfo);
            jsonObject.put("logs", jsonArray);

            client.setData(jsonObject);
            client.putExtra("systemVersion", request.getString("systemVersion"));
            client.putExtra("apiLevel", request.getString("apiLevel"));
            client.putExtra("build", context.getString(R.string.debug));
        } catch (JSONException e) {
            Logger.logException(e);
        }

        task.setPostBody(client.toString());
        HttpClient2.HttpResult result = task.execute();

        Logger.logInfo("Stat# response: " + result.body);
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        final Bundle bundle = null;
        if (!isSuccessResponse(response)) {
            throw new WrappedException();
        }
        return bundle;
    }

    /**
     * Unlike isSuccessWithData, a reply with no data still passes.
     */
    public boolean isSuccessResponse(ServerResponse response) {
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
