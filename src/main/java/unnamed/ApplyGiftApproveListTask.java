package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.todo.model.ApplyGiftApproveInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyGiftApproveListTask extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestPath = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, requestPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setCompressed(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray(request.getString("todoIds"));
            json.put("todoIds", array);
            json.put("type", request.getInt("type"));
            clientInfo.setData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cachedRequestTask.setBody(clientInfo.toString());

        String response = cachedRequestTask.execute().body;
        return handleResponse(request, response);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        JSONObject data = (JSONObject) response.getData();
        // A successful reply with null data yields an empty bundle with no dataList key.
        if (data == null) {
            return bundle;
        }
        JSONArray list = JsonUtils2.getJsonArray(data, "failureList");
        ArrayList<ApplyGiftApproveInfo> arrayList = ApplyGiftApproveInfo.parse(list);
        if (arrayList != null) {
            bundle.putParcelableArrayList("dataList", arrayList);
        }
        return bundle;
    }
}
