/*
 * Adds members to, or removes them from, a guild's blacklist. execute sends the guild id, the
 * member id list and the add flag. On success parseResponse returns the same id list under
 * ucidArr; otherwise it throws CodedException with the server's message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberBlacklistRequest extends BaseRequestOperation {
    /**
     * Written by execute and read by parseResponse, so execute must finish before the response is
     * parsed. It holds the raw request string, not the parsed array.
     */
    private String ucidList;

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String apiPath = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask cachedRequestTask = new CachedRequestTask(context,apiPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setAsync(true);

        ClientRequestJson clientRequestJson = ApiUtils
                .getClientInfo(context);

        try{
            JSONObject jsonData = new JSONObject();

            JsonUtils2.putValue(jsonData, "guildId",request.getString("guildId"));
            ucidList = request.getString("ucidList");
            // The ucidList extra must be JSON array text; if parsing fails, the error is logged,
            // setData is skipped and the request is still sent.
            JSONArray array=new JSONArray(ucidList);
            jsonData.put("ucidList",array);
            JsonUtils2.putValue(jsonData, "isAddToBlacklist",request.getInt("isAddToBlacklist"));
            clientRequestJson.setData(jsonData);
        }catch (JSONException e){
            Logger.logError(e);
        }
        cachedRequestTask.setBody(clientRequestJson.toString());
        return handleResponse(request, cachedRequestTask.execute().body);

    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {

        Bundle data = new Bundle();
        if(response.isSuccessWithData()){
            data.putString("ucidArr", ucidList);
        }
        if(!response.isSuccessWithData()){
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return data;

    }
}
