/*
 * Fetches a guild's notice list. execute builds the url with ApiUtils.buildUrl(2, path), posts the
 * client info with the guild id as its JSON data, and passes the reply body to handleResponse.
 * parseResponse turns the "list" array of a successful response into NoticeListInfo items stored
 * under "dataList". Any other response is thrown as a CodedException carrying the server message
 * and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.notice.model.NoticeListInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListRequest extends BaseRequestOperation {


    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle data = new Bundle();
        // Success requires data in the response; a success without data is also treated as an
        // error.
        if(response.isSuccessWithData()){
            JSONObject jsonObject = (JSONObject) response.getData();
            JSONArray jsonList = jsonObject.optJSONArray("list");
            ArrayList<NoticeListInfo> noticeInfoList = NoticeListInfo.parse(jsonList);
            // When parsing yields null the bundle is returned without "dataList", so callers must
            // handle the missing key.
            if(noticeInfoList!=null){
                data.putParcelableArrayList("dataList", noticeInfoList);
            }
        }else{
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return data;
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, url, request);

        task.setCacheEnabled(true);
        task.setRequireNetwork(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);

        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the body is then sent without the data payload.
        try {
            long guildId = request.getLong("guildId");
            json.put("guildId", guildId);
            clientRequestJson.setData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setBody(clientRequestJson.toString());

        HttpClient2.HttpResult httpResult = task.execute();

        return handleResponse(request, httpResult.body);
    }
}
