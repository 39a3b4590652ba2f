/*
 * Asks the server about a newer client build for an APK channel and version code. Both values are
 * sent inside the standard client request envelope. The parsed ClientUpgradeResult is stored under
 * newVersionInfosKey. Callers must put the channel and version code into the Request under the
 * same key names held in the static fields. A null, failed or empty reply ends in a
 * WrappedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.other.ClientUpgradeResult;

import org.json.JSONObject;

public class ClientUpgradeRequest extends BaseRequestOperation {
    public static String apkChannelKey = "apkChannel";
    public static String versionCodeKey = "versionCode";
    public static String newVersionInfosKey = "newVersionInfos";

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        //1.构建url
        String url = ApiUtils.buildUrl(request.getRequestPath(), 1);
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setWriteCache(true);
        task.setReadCache(true);

        //2.构建request body
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            data.put(apkChannelKey, request.getString(apkChannelKey));
            data.put(versionCodeKey, request.getString(versionCodeKey));
            clientRequestJson.setData(data);
        } catch (Exception e) {
            Logger.warn(e);
        }
        task.setBody(clientRequestJson.toString());

        //3.do http request
        HttpClient2.HttpResult result = task.execute();

        //4.解析返回结果，并返回
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle data = new Bundle();
        if (null == response || !response.isSuccessWithData()) {
            throw new WrappedException();
        }

        try {
            // The cast expects a JSON object; any other type throws ClassCastException, which the
            // catch below turns into a WrappedException.
            JSONObject dataObject = (JSONObject) response.getData();
            // An empty object {} counts as no upgrade info and fails the same way as a server
            // error.
            if (dataObject == null || dataObject.length() <= 0) {
                throw new WrappedException();
            }

            ClientUpgradeResult clientUpgradeResult = ClientUpgradeResult.parse(dataObject);
            data.putParcelable(newVersionInfosKey, clientUpgradeResult);
        } catch (Exception e) {
            Logger.warn(e);
            throw new WrappedException();
        }

        return data;
    }
}
