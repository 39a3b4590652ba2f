/*
 * Refreshes the status and update availability of a set of games in one signed call. execute sends
 * two sub-requests labelled with timestamp ids kept in fields, and parseResponse finds each
 * sub-reply by those ids. Status entries are adjusted for recent gift dot clicks and local
 * hasIncrKa flags and stored by gameId under "gameInfos"; updatable apps go under
 * "gameUpdateInfos". The same instance must run execute before parseResponse, and the call fails
 * unless at least one sub-reply succeeds with data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * game status
 *
 */
public class GameStatusUpdateOperation extends BaseRequestOperation {

	public String statusRequestId;
	public String updatableRequestId;

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String uri = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, uri, request);

		task.setCommonParams(true);
		task.setSigned(true);

		ClientRequestJson json = ApiUtils.getClientInfo(context);

		JSONArray items = new JSONArray();
		try {
			JSONObject data = new JSONObject();
			// The ids are millisecond timestamps, and the update id adds 10 to a later reading, so
			// the two never match: a status id of 1000 gives an update id of at least 1010.
			statusRequestId = String.valueOf(System.currentTimeMillis());
			data.put("gameIds", new JSONArray(request.getString("gameIds")));
			long lastTime = request.getLong("lastTime");
			data.put("lastTime", lastTime);
			JSONObject status = ApiUtils.buildEnvelope(statusRequestId, 
					"game.basic.data.getGameStatus", data, 
					ApiUtils.buildPageQuery(1, 1, ""));
			items.put(status);

			//check if new app exists...
			updatableRequestId = String.valueOf(System.currentTimeMillis() + 10);
			JSONObject appUpdate = ApiUtils.buildEnvelope(updatableRequestId,
					"game.basic.getUpdatableApps",
					new JSONArray(request.getString("gameInfoList")), 
					ApiUtils.buildPageQuery(1, 1, ""));
			items.put(appUpdate);
			json.setDataArray(items);
		} catch (Exception e) {
			Logger.logException(e);
			// A malformed gameIds or gameInfoList stops the call before anything is sent.
			throw new WrappedException();
		}

		task.setBody(json.toString());
		HttpClient2.HttpResult result = task.execute();

		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws WrappedException {
		Bundle result = new Bundle();
		if (response.isSuccessWithData()) {
			JSONObject data = (JSONObject) response.getData();
			boolean hasData = false;
			try {
				JSONObject statusJson, appJson;
				statusJson = data.has(statusRequestId) ? data
						.getJSONObject(statusRequestId) : null;
				if (statusJson != null) {
					ServerResponse statusResponse = new ServerResponse(statusJson.toString());
					if (statusResponse.isSuccessWithData()) {
						hasData = true;
						JSONObject infos = new JSONObject();
						
						// giftMap values are read as millisecond click times per game id;
						// gamesInfo is keyed by game id and read only for its hasIncrKa value.
						JSONObject giftMap = BrivoViaClientApplication.getAppInstance().getGiftClickedList();
						
						JSONObject gamesInfo = ShareUtils.getGameInfo(BrivoViaClientApplication.getAppInstance());
						
						long now = System.currentTimeMillis();
						JSONObject dataJson = new JSONObject(statusResponse.getData().toString());
						JSONArray list = JsonUtils2.getArray(dataJson, "list");
						Logger.logInfo(statusResponse.getData().toString());
						if (list != null && list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {

								JSONObject gameStatus = list.getJSONObject(i);
								// modifyTime is rewritten in place, from its string form to a
								// timestamp, before the entry is stored.
								gameStatus.put("modifyTime", JsonUtils2.toTimestamp(JsonUtils2.getString(gameStatus, "modifyTime")));
								//client处理逻辑
								String gameId = JsonUtils2.getString(gameStatus, "gameId");
								
								// A game found in giftMap is cleared only if it was clicked under
								// 60,000 ms ago: 30,000 ms ago gives hasIncrKa 0, while 90,000 ms
								// ago keeps the server value. The gamesInfo check runs only for
								// games that are not in giftMap.
								if(giftMap.has(gameId)) {
									if((now - JsonUtils2.getLong(giftMap, gameId) ) < 60*1000 ) {
										//60s钟以内点击过礼包所在的小红点
										gameStatus.put("hasIncrKa", 0);
									}
								} else {
									//非60s钟内点击过礼包
									if (gamesInfo != null && gamesInfo.has(gameId)) {
				                        
										int hasIncrKa = JsonUtils2.getIntOrDefault(gamesInfo.getJSONObject(gameId), "hasIncrKa", 0);
										if(hasIncrKa > 0) {
											// A positive local hasIncrKa forces 1, but a local
											// zero never clears the server's value.
											gameStatus.put("hasIncrKa", 1);
										}
									}
								}
								
								// Entries are keyed by gameId, so a repeated id keeps only its
								// last status.
								infos.put(JsonUtils2.getString(gameStatus, "gameId"), gameStatus);
							}

							if (infos.length() > 0) {
								result.putInt("length",
										infos.length());
							}
							result.putString("gameInfos",
									infos.toString());
						}
					}
				}

				appJson = data.has(updatableRequestId) ? data
						.getJSONObject(updatableRequestId) : null;
				if (appJson != null) {
					ServerResponse updateResponse = new ServerResponse(appJson.toString());
					if (updateResponse.isSuccessWithData()) {
						hasData = true;
						JSONObject dataJson = JsonUtils.buildPkgMap((JSONObject)updateResponse.getData());
						if (dataJson != null) {
							result.putString("gameUpdateInfos",
									dataJson.toString());
						}
					}
				}
				
				if(!hasData) {
					throw new WrappedException();
				}
			} catch (JSONException e) {
				Logger.logException(e);
				throw new WrappedException();
			}

		} else {
			throw new WrappedException();
		}

		return result;
	}

}
