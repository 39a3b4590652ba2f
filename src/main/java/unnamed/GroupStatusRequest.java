/*
 * Posts only the client info, with no data object, to the request path. Response parsing is left
 * to GuildGameListHandler, because this class does not override parseResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

public class GroupStatusRequest extends GuildGameListHandler {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String path = request.getRequestPath();

		String url = ApiUtils.buildUrl(3, path);

		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);
		task.setBody(jsonObj.toString());
		return handleResponse(request, task.execute().body);
	}

}
