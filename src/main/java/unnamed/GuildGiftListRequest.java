/*
 * Fetches one page of guild gifts of a given type. The request body carries the type plus page and
 * size paging fields, and is sent encrypted and gzipped. parseResponse turns the reply's "list"
 * array into GuildGiftInfo objects and its page data into a PageInfo, and throws a CodedException
 * when the server reports failure.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildGiftListRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setEncrypt(true);
        task.setGzip(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject jsonData = new JSONObject();
            // The type, page and size values must be present in the request, since each is read
            // with getInt.
            jsonData.put("type", request.getInt("type"));
            clientRequestJson.setData(jsonData);
            // Paging travels separately from the data object; the third argument is an empty
            // string.
            clientRequestJson.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (JSONException e) {
            // On a JSONException the trace is printed, and the body is still sent without the
            // fields that failed.
            e.printStackTrace();
        }
        task.setBody(clientRequestJson.toString());

        String response = task.execute().body;

        return handleResponse(request, response);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject data = (JSONObject) response.getData();
            // A missing "list" array is handed to the parser, which may return null; in that case
            // no "list" key is written.
            ArrayList<GuildGiftInfo> guildGiftInfoList = GuildGiftInfo.parse(JsonUtils2.optJsonArray(data, "list"));
            if (guildGiftInfoList != null) {
                bundle.putParcelableArrayList("list", guildGiftInfoList);
            }
            PageInfo pageInfo = PageInfo.parse(response.getPage());
            // The "page" entry is always written on success, even when the list is absent.
            bundle.putParcelable("page", pageInfo);
        } else {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;
    }

}
