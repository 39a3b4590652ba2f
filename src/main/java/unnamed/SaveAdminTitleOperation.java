/*
 * Saves a guild's administrator titles. execute sends the guild id and the title list, compressed
 * and encrypted; the list arrives in the Request as a JSON array string. parseResponse turns a
 * failed reply into a CodedException and returns an empty Bundle for a successful one. The caller
 * learns the outcome only from whether an exception is raised.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAdminTitleOperation extends BaseRequestOperation {
	public SaveAdminTitleOperation() {
	};
	
	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
 		final String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCompression(true);
        requestTask.setUseEncryption(true);
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject data = new JSONObject();
            data.put("guildId", request.getLong("guildId"));
            // "list" arrives in the request as a JSON array string and is put as an array.
            data.put("list", JsonUtils2.toJsonArray(request.getString("list")));
            // If either put throws JSONException, setData is skipped, and the body carries only
            // the client info; the guild id is dropped too.
            clientRequestJson.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTask.setBody(clientRequestJson.toString());
        Logger.debug("%s GetGuildAdminTitleOperation request: %s", "adminTitle", clientRequestJson.toString());

        // Returns only with the finished result, whose body is logged and handed to
        // handleResponse.
        HttpClient2.HttpResult result = requestTask.execute();
        Logger.debug("%s GetGuildAdminTitleOperation get result %s", "adminTitle", result.body);
        return handleResponse(request, result.body);
	}
	
	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		Bundle bundle = new Bundle();
        if (response.isSuccess()) {
            try {
            	// A successful reply without a "data" object is logged by the catch below. The
            	// empty Bundle is still returned, not an exception.
            	JSONObject dataJson = response.getRawJson().getJSONObject("data");
            	JSONObject listJson = new JSONObject(dataJson.toString());
            	
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            // The server's message and code travel in the exception, so the caller can show why
            // the save failed.
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;
	}
}
