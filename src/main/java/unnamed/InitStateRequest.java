/*
 * Reports an init state. The client info gets build, imsi and versionCode extras, and its data
 * holds the integer initState. The URL, body and response are logged. parseResponse throws
 * WrappedException on any non-success, otherwise it returns null, so no result data is produced.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class InitStateRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath());
        Logger.logDebug(url);

        CachedRequestTask httpTask = new CachedRequestTask(context, url, request);
        httpTask.setCacheRead(true);
        httpTask.setCacheWrite(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        try {
            // TextUtils.isEmpty treats null as empty, so a missing or empty value is sent as "".
            if (TextUtils.isEmpty(request.getString("build"))) {
                clientInfo.putExtra("build", "");
            } else {
                clientInfo.putExtra("build", request.getString("build"));
            }
            if (TextUtils.isEmpty(request.getString("imsi"))) {
                clientInfo.putExtra("imsi", "");
            } else {
                clientInfo.putExtra("imsi", request.getString("imsi"));
            }
            clientInfo.putExtra("versionCode", InstalledGames.getVersionCodeString(context));

            JSONObject emptyData = new JSONObject();
            emptyData.put("initState", request.getInt("initState"));
            clientInfo.setData(emptyData);
        } catch (Exception e) {
            Logger.logException(e);
        }
        Logger.logDebug(clientInfo.toString());
        httpTask.setBody(clientInfo.toString());

        HttpClient2.HttpResult response = httpTask.execute();
        Logger.logDebug(response.body);

        return handleResponse(request, response.body);

    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws WrappedException {
        // Default result
        Bundle resultData = null;

        // Interpret server responses
        if (!serverResponse.isSuccess()) {
            throw new WrappedException();
        }

        // Return
        return resultData;
    }
}
