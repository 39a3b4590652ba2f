/*
 * Looks up a forum thread by its tid. execute copies tid, pid and url from the request into
 * fields, sends only tid in a signed body, and passes the reply on; parseResponse then returns
 * url, tid and pid from those fields, along with the thread's "special" value from the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class ForumThreadInfoOperation extends BaseRequestOperation {

    /**
     * These fields are filled in execute and read in parseResponse, so both calls must run on the
     * same instance in that order; pid and url never go to the server.
     */
    private int tid;
    private int pid;
    private String url;

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String uri = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, uri, request);

        task.setCommonParams(true);
        task.setSigned(true);

        ClientRequestJson json = ApiUtils.getClientInfo(context);

        try {
            JSONObject data = new JSONObject();
            tid = request.getInt("tid");
            pid = request.getInt("pid");
            url = request.getString("url");
            data.put("tid", tid);
            json.setData(data);
        } catch (Exception e) {
            Logger.logException(e);
        }

        task.setBody(json.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.logInfo("%s ForumThreadInfoByIdOperation get result %s", "forum", result.body);
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle result = new Bundle();
        result.putString("url", url);
        // A failed response throws nothing here and returns a bundle that holds only the url.
        if (response.isSuccess()) {
            try {
                JSONObject data = new JSONObject(response.getRawJson().getJSONObject("data").toString());
                result.putInt("tid", tid);
                result.putInt("pid", pid);
                result.putInt("special", data.getInt("special"));
            } catch (Exception e) {
                // If data or its "special" field is missing, tid and pid may already be in the
                // bundle while "special" is absent.
                Logger.logException(e);
            }
        }
        return result;
    }
}
