/*
 * Request operation that posts a ucid to the guild API over a cacheable, login-requiring task and
 * parses the reply into a list of QuitGuildInfo entries plus a logo URL. Unsuccessful replies
 * become a CodedException with the server's message and code before any parsing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.todo.model.QuitGuildInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取退圈提醒列表
 */
public class QuitGuildListRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        // 初始化请求
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheable(true);
        // 设置登录状态
        task.setLoginRequired(true);
        ClientRequestJson js = ApiUtils.getClientInfo(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ucid", request.getLong("ucid"));
            js.setData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setBody(js.toString());
        HttpClient2.HttpResult result = task.execute();

        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse baseResponse) throws CodedException {
        Bundle result = new Bundle();
        if (!baseResponse.isSuccessWithData()) {
            throw new CodedException(baseResponse.getMsg(), baseResponse.getCode());
        }

        JSONObject jsonObject = (JSONObject) baseResponse.getData();

        // optString yields an empty string when logoUrl is absent.
        String logoUrl = jsonObject.optString("logoUrl");
        JSONArray jsonArray = JsonUtils2.getJsonArray(jsonObject, "list");
        ArrayList<QuitGuildInfo> list = QuitGuildInfo.parse(jsonArray);
        // Both entries are put only when QuitGuildInfo.parse returns a list; otherwise the Bundle
        // is empty, so readers must expect no dataList and no logoUrl.
        if (list != null) {
            result.putParcelableArrayList("dataList", list);
            result.putString("logoUrl", logoUrl);
        }
        return result;
    }

}
