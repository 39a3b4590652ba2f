/*
 * Loads all panels of the home page in one batched request and returns them parsed as
 * HomePageData. execute builds one envelope per panel, each naming a server method, a query and
 * usually a page query. It collects them into a single JSON array and sends it compressed and
 * encrypted. parseResponse hands a successful data object to HomePageData.parse. Any exception
 * while building or sending is logged and yields an empty Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.home.HomePageData;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageOperation extends BaseRequestOperation {

	/**
	 * This method declares no checked exceptions, so the catch around the whole build and send
	 * turns every failure into an empty Bundle.
	 */
	@Override
	public Bundle execute(final Context context, final Request request) {
		String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setEncryptEnabled(true);
		task.setCompressEnabled(true);
		
		Bundle bundle = null;
		
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		JSONArray array = new JSONArray();
		try {
			// query is reassigned to a new object before each panel, so no field carries over from
			// one panel into the next.
			JSONObject query = null;
			
			// 导航栏信息
			query = new JSONObject();
			query.put("type", "1");
			// putFilter gets the same arguments for every panel that has a query.
			ApiUtils.putFilter(0, null, null, query);
			// The first argument names the entry. InputKeywordOperation reads its reply back by
			// the same name, so these names must stay in step with the parsing side.
			JSONObject navPanel = ApiUtils.buildEnvelope("navPanel", "layout.navigation.getNavigationInfo", query, null);
			array.put(navPanel);
			
			// 活动图
			query = new JSONObject();
			query.put("type", 100);
			// The activity id comes from stored preferences. 0 is the default when nothing is
			// stored, and then activityId is left out of the query.
			int hotActivityId = BrivoViaClientApplication.getAppInstance().getPreferences()
					.getInt(PrefsKeys.activityIdKey, 0);
			if (hotActivityId != 0) {
				query.put("activityId", hotActivityId);
			}
			ApiUtils.putFilter(0, null, null, query);
			JSONObject activityPanel = ApiUtils.buildEnvelope("activityPanel", "op.ad.adm.getActivityAd", query, null);
			array.put(activityPanel);
			
			// 今日头条
			
			// 图片
			query = new JSONObject();
			query.put("type", 101);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject headlinesPics = ApiUtils.buildEnvelope("headlinesPics", "op.ad.adm.getTextPicList", query,
					ApiUtils.buildPageQuery(1, 1, ""));
			array.put(headlinesPics);
			// 文字
			query = new JSONObject();
			query.put("type", 102);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject headlinesWords = ApiUtils.buildEnvelope("headlinesWords", "op.ad.adm.getTextPicList", query,
					ApiUtils.buildPageQuery(1, 3, ""));
			array.put(headlinesWords);
			
			// 今日推荐
			
			// 图标
			query = new JSONObject();
			// Type numbers mean different things per method: 100 is also used with getActivityAd
			// and getEventGameList.
			query.put("type", 100);
			// hasAdm is set only on the three getGameList panels.
			query.put("hasAdm", true);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject dailyRecommendIcons = ApiUtils.buildEnvelope("dailyRecommendIcons", "op.ad.adm.getGameList", query,
					ApiUtils.buildPageQuery(1, 1, ""));
			array.put(dailyRecommendIcons);
			
			// 文字
			query = new JSONObject();
			query.put("type", 400);
			query.put("hasAdm", true);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject dailyRecommendWords = ApiUtils.buildEnvelope("dailyRecommendWords", "op.ad.adm.getGameList", query,
					ApiUtils.buildPageQuery(1, 3, ""));
			array.put(dailyRecommendWords);

			// 热门游戏
			
			// 图片
			query = new JSONObject();
			query.put("type", 103);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject hotGamePics = ApiUtils.buildEnvelope("hotGamePics", "op.ad.adm.getTextPicList", query,
					ApiUtils.buildPageQuery(1, 4, ""));
			array.put(hotGamePics);
			
			// 图标
			query = new JSONObject();
			query.put("type", 101);
			query.put("hasAdm", true);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject hotGameIcons = ApiUtils.buildEnvelope("hotGameIcons", "op.ad.adm.getGameList", query,
					ApiUtils.buildPageQuery(1, 4, ""));
			array.put(hotGameIcons);
			
			// 新游速递
			// 头条
			query = new JSONObject();
			query.put("type", 1);
			query.put("hasExtern", 1);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject newGameBroke = ApiUtils.buildEnvelope("newGameBroke", "article.collection.getNewsList", query,
					ApiUtils.buildPageQuery(1, 3, ""));
			array.put(newGameBroke);
			
			// 新游热榜
			query = new JSONObject();
			query.put("rankTag", "xyrb");
			// The rank panels differ only in rankTag, and each is followed by its own server-info
			// entry.
			query.put("needSwitch", true);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject newGameRankData = ApiUtils.buildEnvelope("newGameRankData", "game.categoryRank.getGameList", query,
					ApiUtils.buildPageQuery(1, 5, ""));
			array.put(newGameRankData);
			// 新游热榜 - 服务器信息
			JSONObject newGameRankServerInfo = ApiUtils.buildEnvelope("newGameRankServerInfo", "client.basic.getServerInfo", null,
					null);
			array.put(newGameRankServerInfo);
			
			// 新游期待
			query = new JSONObject();
			query.put("rankTag", "xyqdb");
			query.put("needSwitch", true);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject newGameExpectData = ApiUtils.buildEnvelope("newGameExpectData", "game.categoryRank.getGameList", query,
					ApiUtils.buildPageQuery(1, 5, ""));
			array.put(newGameExpectData);
			// 新游期待 - 服务器信息
			JSONObject newGameExpectServerInfo = ApiUtils.buildEnvelope("newGameExpectServerInfo", "client.basic.getServerInfo", null,
					null);
			array.put(newGameExpectServerInfo);
			
			// 网游热榜
			query = new JSONObject();
			query.put("rankTag", "wyrb");
			query.put("needSwitch", true);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject netGameRankData = ApiUtils.buildEnvelope("netGameRankData", "game.categoryRank.getGameList", query,
					ApiUtils.buildPageQuery(1, 5, ""));
			array.put(netGameRankData);
			// 网游热榜 - 服务器信息
			JSONObject netGameRankServerInfo = ApiUtils.buildEnvelope("netameRankServerInfo", "client.basic.getServerInfo", null,
					null);
			array.put(netGameRankServerInfo);
			
			// 开测表
			
			// 图片
			query = new JSONObject();
			query.put("type", 100);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject openTestPics = ApiUtils.buildEnvelope("openTestPics", "op.ad.adm.getEventGameList", query,
					ApiUtils.buildPageQuery(1, 1, ""));
			array.put(openTestPics);
			
			// 图标
			query = new JSONObject();
			query.put("type", 101);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject openTestIcons = ApiUtils.buildEnvelope("openTestIcons", "op.ad.adm.getEventGameList", query,
					ApiUtils.buildPageQuery(1, 4, ""));
			array.put(openTestIcons);
			
			// 开测表 - 服务器信息
			JSONObject openTestServerInfo = ApiUtils.buildEnvelope("openTestServerInfo", "client.basic.getServerInfo", null,
					null);
			array.put(openTestServerInfo);

			// 开服表
			
			// 图标
			query = new JSONObject();
			query.put("type", 102);
			ApiUtils.putFilter(0, null, null, query);
			JSONObject openServerInfo = ApiUtils.buildEnvelope("openServerInfo", "op.ad.adm.getEventGameList", query,
					ApiUtils.buildPageQuery(1, 4, ""));
			array.put(openServerInfo);
			
			// 开服表 - 服务器信息
			JSONObject openServerServerInfo = ApiUtils.buildEnvelope("openServerServerInfo", "client.basic.getServerInfo", null,
					null);
			array.put(openServerServerInfo);
			
			// All envelopes go in as one data array, so the whole home page costs a single HTTP
			// request and a single reply.
			clientJson.setDataArray(array);
			
			task.setBody(clientJson.toString());
			Logger.debug(clientJson.toString());
			HttpClient2.HttpResult ret = task.execute();
			
			// Exceptions from handleResponse also land in the catch below and give an empty
			// Bundle.
			bundle = handleResponse(request, ret.body);
			
		} catch (Exception e) {
			Logger.error(e);
			bundle = new Bundle();
		}
		
		return bundle;
	}
	
	@Override
	protected Bundle parseResponse(final ServerResponse serverResponse) {
		final Bundle bundle = new Bundle();
		// A failed reply, or one without data, gives an empty Bundle instead of an exception, so
		// callers must handle a missing homePageData.
		if (serverResponse.isSuccessWithData()) {
			JSONObject json = (JSONObject) serverResponse.getData();
			HomePageData homePageData = HomePageData.parse(json);
			bundle.putParcelable("homePageData", homePageData);
		}
		return bundle;
	}
	
}
