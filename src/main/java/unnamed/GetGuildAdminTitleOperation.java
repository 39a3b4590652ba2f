/*
 * Fetches a guild's administrator titles. execute puts the Request's guild id into the client
 * info, sends it as a compressed, encrypted request through CachedRequestTask, and gives the reply
 * body to the inherited handleResponse. parseResponse turns the data.list array of a successful
 * reply into AdminTitle objects, stored in the Bundle under "adminTitle". A failed reply becomes a
 * CodedException carrying the server's message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.settings.model.AdminTitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGuildAdminTitleOperation extends BaseRequestOperation {
	public GetGuildAdminTitleOperation() {
	};

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
 		final String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCompression(true);
        requestTask.setUseEncryption(true);
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        // If building the data object throws JSONException, setData is skipped, and the body still
        // goes out carrying only the client info.
        try {
            JSONObject data = new JSONObject();
            data.put("guildId", request.getLong("guildId"));
            clientRequestJson.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTask.setBody(clientRequestJson.toString());
        Logger.debug("%s GetGuildAdminTitleOperation request: %s", "adminTitle", clientRequestJson.toString());
        
        // Returns only once the HTTP result is available, and the raw body is logged before it is
        // parsed.
        HttpClient2.HttpResult result = requestTask.execute();
        Logger.debug("%s GetGuildAdminTitleOperation get result %s", "adminTitle", result.body);
        return handleResponse(request, result.body);
	}
	
	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		Bundle bundle = new Bundle();
        if (response.isSuccess()) {
            try {
            	JSONObject dataJson = response.getRawJson().getJSONObject("data");
            	JSONObject listJson = new JSONObject(dataJson.toString());
            	JSONArray itemArray = listJson.getJSONArray("list");
            	ArrayList<AdminTitle> list = new ArrayList<AdminTitle>();
            	// Each array element becomes one AdminTitle. A missing "data" or "list" key, or an
            	// element that is not an object, throws; the catch below only logs it, so the
            	// caller gets an empty Bundle instead of an exception.
            	for (int i = 0; i < itemArray.length(); i ++) {
            		list.add(grantTaskRewards(itemArray.getJSONObject(i)));
            	}
            	bundle.putParcelableArrayList("adminTitle", list);
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            // Unsuccessful replies are not parsed at all and surface to the caller as an
            // exception.
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;
	}
	
	/**
	 * Maps one list item: "level" becomes the level and "title" becomes the name. optInt and
	 * optString fall back to 0 and the empty string when a key is absent.
	 */
	public AdminTitle grantTaskRewards(JSONObject itemJson) {
		AdminTitle item = new AdminTitle();
		item.setLevel(itemJson.optInt("level"));
		item.setName(itemJson.optString("title"));
		return item;
	}
}
