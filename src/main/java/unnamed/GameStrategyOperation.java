/*
 * Fetches strategy content for an app. execute sends the request's "apk" value as the data of a
 * signed call and logs the reply, and parseResponse turns the reply data into a GameStrategyResult
 * stored under "data". A reply without success and data raises a WrappedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.game.GameStrategyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GameStrategyOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String uri = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, uri, request);

        task.setCommonParams(true);
        task.setSigned(true);
        //拼接data的json 关于游戏攻略部分
        JSONObject data = new JSONObject();

        ClientRequestJson json = ApiUtils.getClientInfo(context);
        try {
            data.put("apk", request.getString("apk"));
            json.setData(data);
        } catch (JSONException e) {
            // A JSONException is only logged, so the body then goes out with the client info but
            // no data.
            Logger.logException(e);
        }

        task.setBody(json.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.logInfo("%s GameStrategyOperation execute get result body : " + result.body, "Assistant#");
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle result = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject data = (JSONObject) response.getData();
            // The data is parsed as it is, with no null or empty check before the call.
            result.putParcelable("data", GameStrategyResult.parse(data));

        } else {
            throw new WrappedException();
        }
        return result;
    }
}
