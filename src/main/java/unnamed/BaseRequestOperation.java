/*
 * Shared base for request executors that post a JSON body and turn the server reply into a Bundle.
 * handleResponse wraps the body in a ServerResponse. If the reply is not a success, it records the
 * error code and message on the Request. In every case it ends by calling the subclass's
 * parseResponse. On success it also starts a background scan for "taskRewards" arrays, including
 * each sub-response of a "/combine" request. Parsed rewards are sent to another process, and
 * user-center info may be refreshed. executeRequest gives subclasses a ready-made send path with
 * cache flags.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;
import app.velritia.cn.model.parcel.usercenter.TaskRewardInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestOperation implements RequestService.RequestExecutor {

    /**
     * The reward scan runs on another thread, so the Bundle is returned without waiting for it.
     */
    protected Bundle handleResponse(Request request, String responseBody) throws CodedException, WrappedException {
        ServerResponse response = new ServerResponse(responseBody);
        if (response.isSuccessWithData()) {
            runAsync(response, request);
        } else {
            // Exceptions from recording the error are swallowed, so the failed reply still reaches
            // parseResponse.
            try {
                request.setErrorCode(response.getCode());
                request.setErrorMessage(response.getMsg());
            } catch (Exception e) {
            }
        }
        return parseResponse(response);
    }

    /*
     * 解析数据
     */
    protected abstract Bundle parseResponse(ServerResponse response) throws CodedException, WrappedException;

    /**
     * Runs on TaskExecutor. Only a JSONObject payload is scanned; data of any other type is
     * ignored.
     */
    private void runAsync(final ServerResponse response, final Request request) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object object = response.getData();
                if(object != null && object instanceof JSONObject) {
                    boolean isInform = false;
                    JSONObject json = (JSONObject) object;
                    // For "/combine", each top-level key holds one sub-response. Keys whose value
                    // is not an object, or has no "data" object, are skipped. Example:
                    // {"a":{"data":{"taskRewards":[…]}},"b":5} scans only a's data.
                    if(isCombineRequest(request)) {
                        // a combined response holds one sub-response per key
                        int usefulLength = json.length();
                        if(usefulLength > 0) {
                            Iterator<String> i = json.keys();
                            while (i.hasNext()) {
                                String key = String.valueOf(i.next());
                                Object subJson = json.opt(key);
                                if(subJson == null || (!(subJson instanceof JSONObject))) {
                                    continue;
                                }
                                JSONObject subJsonObject = (JSONObject) subJson;
                                subJsonObject = JsonUtils2.optJsonObject(subJsonObject,"data");
                                if(subJsonObject == null) {
                                    continue;
                                }
                                if(grantTaskRewards(subJsonObject)) {
                                    isInform = true;
                                }
                            }
                        }
                    } else {
                        isInform = grantTaskRewards(json);
                    }
                    // User info is requested once if any part granted rewards, unless the request
                    // sets "is_contains_user_info".
                    if(isInform && ! request.getBoolean("is_contains_user_info")) {
                        JsBridgeRouter.requestUserCenterInfo(false,null);
                    }
                }
            }
        });
    }

    /**
     * Returns true whenever the array is non-empty, even if every entry parses to null and an
     * empty list is sent. Null entries are dropped from the list.
     */
    private boolean grantTaskRewards(JSONObject json){
        JSONArray rewardsJSONArray = json.optJSONArray("taskRewards");
        int length = rewardsJSONArray != null ? rewardsJSONArray.length() : 0;
        if(length > 0) {
            ArrayList<TaskRewardInfo> rewards = new ArrayList<>(length) ;
            for (int i = 0; i < length; i++) {
                JSONObject taskRewardObject = JsonUtils2.getJsonObjectAt(rewardsJSONArray,i);
                TaskRewardInfo info = TaskRewardInfo.parse(taskRewardObject);
                if(info != null){
                    rewards.add(info);
                }
            }
            BackProcMessenger.sendParcelableList(Message3.MessageType.ACCOUNT_TASK_COMPLETED.ordinal(),rewards);
            return true;
        }
        return false;
    }

    private boolean isCombineRequest(Request request){
        return "/combine".equals(request.getRequestPath());
    }

    /**
     * The int is passed to buildUrl(int, String), so it selects the API provider, that provider's
     * host 0 is used, and no common query is added. When data is null, the body is the client info
     * alone.
     */
    public Bundle executeRequest(Context context, Request request,int host, JSONObject data, boolean useCache, boolean saveCache) throws CodedException, WrappedException {


        String url = ApiUtils.buildUrl(host,request.getRequestPath());

        CachedRequestTask rt = new CachedRequestTask(context, url, request);
        rt.setUseCache(useCache);
        rt.setSaveCache(saveCache);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        if (data != null)
            try {
                requestJson.setData(data);
            } catch (JSONException e) {
                Logger.logError(e);
            }
        rt.setBody(requestJson.toString());

        HttpClient2.HttpResult result = rt.execute();
        Logger.logDebug(result.body);
        return handleResponse(request, result.body);
    }

    public Bundle executeRequest(Context context, Request request,int host, JSONObject data) throws CodedException, WrappedException {
        return executeRequest(context,request,host,data,true,true);
    }

    /**
     * Returns an empty Bundle on success; otherwise throws with the server's message and code.
     */
    public Bundle checkResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(),response.getCode());
        }
        return bundle;
    }
}
