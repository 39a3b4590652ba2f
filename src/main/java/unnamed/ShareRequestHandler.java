/*
 * Base listener for share requests. For request type 6601 it takes the first entry of the reply's
 * list as shortUrl, or an empty string when the list is empty or missing, then wakes any thread
 * waiting on lock. An error for 6601 also wakes waiters but leaves shortUrl unchanged. appendPart
 * joins text pieces for subclasses.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ShareRequestHandler implements RequestManager.RequestListener {

	private Object lock = new Object();
	private String shortUrl;

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 6601:
			JSONObject o = JsonUtils2.parseJson(resultData.getString("shortUrl"));
			JSONArray array = o.optJSONArray("list");
			if (array != null && array.length() > 0)
				shortUrl = array.optString(0, "");
			else
				shortUrl = "";
			// Wakes threads blocked in lock.wait so they can read the shortUrl just set.
			synchronized (lock) {
				lock.notifyAll();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData,
			int statusCode, int errorType, String message) {
		switch (request.getRequestType()) {
		case 6601:
			synchronized (lock) {
				lock.notifyAll();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Appends a non-empty part, prefixed with " ," when text already exists, so "A" then "B" gives
	 * "A ,B"; null or empty parts are skipped.
	 */
	protected static final void appendPart(StringBuilder builder, String part) {
		if (!TextUtils.isEmpty(part)) {
			builder.append((builder.length() > 0 ? " ," : "") + part);
		}
	}
}
