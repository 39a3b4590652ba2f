/*
 * Fetches the suggested input keywords and returns them as a parcelable list along with their page
 * info. execute sends a batch of one envelope named inputKeywords, asking op.ad.adm.getTextPicList
 * for type 402, page 1 and pageCount 20. parseResponse pulls the reply entry of that same name out
 * of the data object and passes it to parseKeywords. parseKeywords rebuilds the entry as a
 * ServerResponse and converts each adms item.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.recommend.RecommendKeywordInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InputKeywordOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(final Context context, final Request request)
			throws CodedException, WrappedException {

		final String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		
		JSONArray array = new JSONArray();
		try {
			// The name passed here must match the responseName given to parseKeywords, or the
			// reply is not found and the call fails.
			JSONObject jsonOneRequest = buildKeywordRequest(402, "inputKeywords", 1, 20, "");
			array.put(jsonOneRequest);
			clientJson.setDataArray(array);
		} catch (Exception e) {
			Logger.error(e);
		}
		task.setBody(clientJson.toString());
		HttpClient2.HttpResult ret = task.execute();
		
		return handleResponse(request, ret.body);
	}
	
	/**
	 * Returns null if building the envelope throws; the error is only logged.
	 */
	private JSONObject buildKeywordRequest(int type, String requestName, int page, int pageCount, String key) {
		JSONObject jsonRequest = null;
		try {
			JSONObject query = new JSONObject();
			query.put("type", type);
			jsonRequest = ApiUtils.buildEnvelope(requestName, "op.ad.adm.getTextPicList", query, ApiUtils.buildPageQuery(page, pageCount, key));
		} catch (Exception e) {
			Logger.error(e);
		}
		return jsonRequest;
	}

	@Override
	protected Bundle parseResponse(ServerResponse serverResponse)
			throws WrappedException {
		Bundle bundle = new Bundle();
		
		if(!serverResponse.isSuccessWithData()) {
			throw new WrappedException();
		}
		
		JSONObject responses = (JSONObject) serverResponse.getData();
		
		// Throws unless parseKeywords found a successful entry. An entry with no adms array still
		// counts as success but adds no list.
		boolean success = parseKeywords(responses, bundle, "inputKeywords", "inputKeywordsData", "inputKeywordsPage");
		if (!success) {
			throw new WrappedException();
		}
		
		return bundle;
	}

	private boolean parseKeywords(JSONObject jsonResponses, Bundle bundle, String responseName, String dataName, String pageInfoName
			) {
		boolean receivedData = false;
		try {
			JSONObject oneResponse = jsonResponses.optJSONObject(responseName);
			if (oneResponse != null) {
				// Each entry is a full response with its own code, so it is re-parsed from its
				// string form and checked on its own.
				ServerResponse serverResponse = new ServerResponse(oneResponse.toString());
				if (serverResponse.isSuccessWithData()) {
					receivedData = true;
					ArrayList<RecommendKeywordInfo> data = new ArrayList<RecommendKeywordInfo>();
					String s = serverResponse.getData().toString();
					Logger.debug(s);
					JSONObject json = JsonUtils2.parseObject(s);
					JSONArray jsonArray = JsonUtils2.optJsonArray(json, "adms");
					// Every keyword is stamped with the panel's adpId, or 0 when that field is
					// absent.
					int adpId = JsonUtils2.optInt(json, "adpId", 0);
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							RecommendKeywordInfo info = RecommendKeywordInfo.parse(
									JsonUtils2.optJsonObject(jsonArray, i));
							info.adpId = adpId;
							data.add(info);
						}
						bundle.putParcelableArrayList(dataName, data);
					}
					if (serverResponse.getPage() != null) {
						bundle.putString(pageInfoName, serverResponse.getPage().toString());
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return receivedData;
	}
}
