/*
 * Turns stat events into counter keys and increments them through StatManager. reportFull builds a
 * key directly. Most other report methods hand a task to TaskExecutor, and the task builds a
 * template with buildStatJson and calls dispatchJson or dispatchObject. Those two take the
 * statInfo attached to a target, which is one object, an array or nothing, and pass each item to
 * reportOne. reportOne picks the action or ad-position template, fills blank fields from the item,
 * and also records a region key. Every key joins its fields with backticks.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import app.velritia.cn.biz.stat.StatInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatHelper {

	/**
	 * Walks statInfo the same way dispatchJson does, but takes statInfo directly. A value that is
	 * neither null, a JSONObject nor a JSONArray is ignored.
	 */
	static void dispatchObject(Object statInfo,
			JSONObject statJsonForAction, JSONObject statJsonForAdAction,
			JSONObject statJsonForRegion) {

		// A null statInfo still reports once, using only the template JSON.
		if (statInfo == null || statInfo instanceof JSONObject) {
			reportOne((JSONObject) statInfo, statJsonForAction,
					statJsonForAdAction, statJsonForRegion);
		} else if (statInfo instanceof JSONArray) {
			JSONArray statInfoArray = (JSONArray) statInfo;

			int length = statInfoArray != null ? statInfoArray.length() : 0;
			for (int i = 0; i < length; i++) {
				// Each element is reported separately, so an array of three items makes three
				// reportOne calls.
				JSONObject item = JsonUtils2.getJSONObjectAt(statInfoArray, i);
				reportOne(item, statJsonForAction, statJsonForAdAction,
						statJsonForRegion);
			}
		}
	}


	/**
	 * Reads statInfo from the target, then walks it in the same way as dispatchObject.
	 */
	static void dispatchJson(JSONObject target,
			JSONObject statJsonForAction, JSONObject statJsonForAdAction,
			JSONObject statJsonForRegion) {
		Object statInfo = getStatInfo(target);
		if (statInfo == null || statInfo instanceof JSONObject) {
			reportOne((JSONObject) statInfo, statJsonForAction,
					statJsonForAdAction, statJsonForRegion);
		} else if (statInfo instanceof JSONArray) {
			JSONArray statInfoArray = (JSONArray) statInfo;


			int length = statInfoArray != null ? statInfoArray.length() : 0;
			for (int i = 0; i < length; i++) {
				JSONObject item = JsonUtils2.getJSONObjectAt(statInfoArray, i);
				reportOne(item, statJsonForAction, statJsonForAdAction,
						statJsonForRegion);
			}
		}
	}


	/**
	 * Reports only action and a1 to a3, asynchronously and with no target.
	 */
	public static void reportStat(StatInfo statInfo) {
		reportSimple(statInfo.action, statInfo.a1, statInfo.a2, statInfo.a3);
	}


	/**
	 * Counts an event on the caller's thread. Null or empty parts become empty strings, so
	 * reportFull("open", "x", null, null, null) increments the key open`x```.
	 */
	public static void reportFull(String action, String value1, String value2,
			String value3, String value4) {
		if (TextUtils.isEmpty(action)) {
			action = "";
		}
		if (TextUtils.isEmpty(value1)) {
			value1 = "";
		}
		if (TextUtils.isEmpty(value2)) {
			value2 = "";
		}
		if (TextUtils.isEmpty(value3)) {
			value3 = "";
		}
		if (TextUtils.isEmpty(value4)) {
			value4 = "";
		}

		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append(action).append("`")
				.append(value1).append("`")
				.append(value2).append("`")
				.append(value3).append("`")
				.append(value4);
		StatManager.getInstance().incrementCount(keyBuilder.toString());
	}


	/**
	 * Runs on the TaskExecutor thread with no ad fields, so the template leaves ad and ad_position
	 * empty.
	 */
	public static void reportSimple(String action, String a1, String a2,
			String a3) {
		reportAsyncAd(null, action, a1, a2, a3, null, null);
	}


	public static void reportWithJson(JSONObject jsonObj, String action,
			String a1, String a2, String a3) {
		reportAsyncAd(jsonObj, action, a1, a2, a3, null, null);
	}


	/**
	 * The five strings fill the task fields named action, a1, a2, a3 and ad. The task passes these
	 * on as region, p1, p2, p3 and position.
	 */
	public static void reportAsyncRegion(JSONObject jsonObj, String region,
			String p1, String p2, String p3, String position) {
		TaskExecutor.execute(new StatRegionTask(region, p1, p2, p3, position,
				jsonObj));
	}


	public static void reportAsyncAd(JSONObject jsonObj, String action,
			String a1, String a2, String a3, String ad, String adPosition) {
		TaskExecutor.execute(new StatAdTask(action, a1, a2, a3, ad,
				adPosition, jsonObj));
	}


	/**
	 * Builds action-only templates for both action and adPositionAction. Each statInfo item then
	 * uses whichever template its ad_position selects.
	 */
	public static void reportLater(Object target, String action,
			String adPositionAction) {
		TaskExecutor.execute(new StatPairTask(action, adPositionAction, target));
	}


	/**
	 * Runs on the caller's thread, with only the action template set.
	 */
	public static void reportForObject(Object target,
			JSONObject statJsonForAction) {
		dispatchObject(target, statJsonForAction, null, null);
	}


	/**
	 * With no item, the action template is used unless it is null. With an item, a non-empty
	 * ad_position on the item selects the ad-position template. The region key is tried in both
	 * cases. Any exception is logged and swallowed, so one bad item does not stop the walk over an
	 * array.
	 */
	private static void reportOne(JSONObject jsonObj,
			JSONObject statJsonForAction, JSONObject statJsonForAdPositionAction,
			JSONObject statJsonForRegion) {
		try {
			if (jsonObj == null) {
				if (statJsonForAction != null) {
					reportEntry(jsonObj, statJsonForAction);
				} else {
					reportEntry(jsonObj, statJsonForAdPositionAction);
				}
			} else {
				if (!TextUtils.isEmpty(JsonUtils2.optString(jsonObj, "ad_position"))) {
	                reportEntry(jsonObj, statJsonForAdPositionAction);
	            } else {
	                reportEntry(jsonObj, statJsonForAction);
	            }
			}
			
			// region
			reportRegion(jsonObj, statJsonForRegion);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}


	/**
	 * Template fields take priority and blank ones are filled from the item. Nothing is counted
	 * unless an action is found in one of them. For example, template action "play" with empty
	 * fields and the item {a1:"7", a3:"x%20y"} gives the key play`7``x y``.
	 */
	private static void reportEntry(JSONObject jsonObj,
			JSONObject commonJsonObject) {
		String action = JsonUtils2.optString(commonJsonObject,
				"action");
		String a1 = JsonUtils2.optString(commonJsonObject,
				"a1");
		String a2 = JsonUtils2.optString(commonJsonObject,
				"a2");
		String a3 = JsonUtils2.optString(commonJsonObject,
				"a3");
		String ad = JsonUtils2.optString(commonJsonObject,
				"ad");
		String adPosition = JsonUtils2.optString(commonJsonObject,
				"ad_position");


		if (TextUtils.isEmpty(action)) {
			action = JsonUtils2.optStringOr(jsonObj, "action", "");
		}

		if (!TextUtils.isEmpty(action)) {
			if (TextUtils.isEmpty(a1)) {
				a1 = JsonUtils2.optStringOr(jsonObj, "a1", "");
			}

			if (TextUtils.isEmpty(a2)) {
				a2 = JsonUtils2.optStringOr(jsonObj, "a2", "");
			}

			if (TextUtils.isEmpty(a3)) {
				// a3 taken from the item is URL-decoded
				a3 = Uri.decode(JsonUtils2.optStringOr(jsonObj,
						"a3", ""));
			}

			if (TextUtils.isEmpty(ad)) {
				ad = JsonUtils2.optStringOr(jsonObj, "ad", "");
			}

			if (TextUtils.isEmpty(adPosition)) {
				adPosition = JsonUtils2.optStringOr(jsonObj,
						"ad_position", "");
			}


			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append(action).append("`").append(a1)
					.append("`").append(a2)
					.append("`").append(a3)
					.append("`").append(ad)
					.append("`")
					.append(adPosition);
			StatManager.getInstance().incrementCount(keyBuilder.toString());
		}
	}


	/**
	 * Follows the same priority rule as reportEntry, for region, p1 to p3 and position, except
	 * that p3 is not URL-decoded. Nothing is counted without a region.
	 */
	private static void reportRegion(JSONObject jsonObj,
			JSONObject statJsonForRegion) {
		String region = JsonUtils2.optString(statJsonForRegion,
				"region");
		String p1 = JsonUtils2.optString(statJsonForRegion,
				"p1");
		String p2 = JsonUtils2.optString(statJsonForRegion,
				"p2");
		String p3 = JsonUtils2.optString(statJsonForRegion,
				"p3");
		String position = JsonUtils2.optString(statJsonForRegion,
				"position");
		
		
		if (TextUtils.isEmpty(region)) {
			region = JsonUtils2.optStringOr(jsonObj, "region", "");
		}

		if (!TextUtils.isEmpty(region)) {
			if (TextUtils.isEmpty(p1)) {
				p1 = JsonUtils2.optStringOr(jsonObj, "p1", "");
			}

			if (TextUtils.isEmpty(p2)) {
				p2 = JsonUtils2.optStringOr(jsonObj, "p2", "");
			}

			if (TextUtils.isEmpty(p3)) {
				p3 = JsonUtils2.optStringOr(jsonObj, "p3", "");
			}

			if (TextUtils.isEmpty(position)) {
				position = JsonUtils2.optStringOr(jsonObj,
						"position", "");
			}


			// Region keys have five backtick-separated parts, where action keys have six.
			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append(region).append("`").append(p1)
					.append("`").append(p2)
					.append("`")
					.append(p3).append("`")
					.append(position);
			
			StatManager.getInstance().incrementCount(keyBuilder.toString());
		}
	}


	public static JSONObject buildStatJson4(String action, String a1,
			String a2, String a3) {
		return buildStatJson(action, a1, a2, a3, null, null, null, null, null, 
				null , null);
	}


	public static JSONObject buildStatJson6(String action, String a1,
			String a2,
			String a3, String ad, String adPosition) {
		return buildStatJson(action, a1, a2, a3, ad, adPosition, null, null, null, 
				null , null);
	}

	public static JSONObject buildStatJson5(String region, String p1,
			String p2, String p3, String position) {
		return buildStatJson(null, null, null, null, null, null, region, p1, p2, p3, position);
	}

	/**
	 * Every field except position is changed from null to an empty string. position is put as
	 * given, and org.json's put removes the key for a null value, so a null position leaves the
	 * key absent. enable is true when action and a1 are both non-empty, or when region and p1 both
	 * are. For example, region "home" with an empty p1 and no action gives false.
	 */
	private static JSONObject buildStatJson(String action, String a1, String a2,
			String a3, String ad, String adPosition,
			String region, String p1, String p2, String p3, String position) {
		JSONObject jsonObj = null;

		try {
			if (a2 == null) {
				a2 = "";
			}
			if (a3 == null) {
				a3 = "";
			}
			if(ad == null){
				ad = "";
			}
			if(adPosition == null){
				adPosition = "";
			}
			
			if(action == null){
				action = "";
			}
			if(a1 == null){
				a1 = "";
			}
			if(region == null){
				region = "";
			}
			if(p1 == null){
				p1 = "";
			}
			if(p2 == null){
				p2 = "";
			}
			if(p3 == null){
				p3 = "";
			}

			jsonObj = new JSONObject();
			jsonObj.put("action", action);
			jsonObj.put("a1", a1);
			jsonObj.put("a2", a2);
			jsonObj.put("a3", a3);
			jsonObj.put("ad", ad);
			jsonObj.put("ad_position", adPosition);
			jsonObj.put("region", region);
			jsonObj.put("p1", p1);
			jsonObj.put("p2", p2);
			jsonObj.put("p3", p3);
			jsonObj.put("position", position);
			
			boolean isEnable = false;			
			if(!TextUtils.isEmpty(action) && !TextUtils.isEmpty(a1)){
				isEnable = true;
			}			
			if(!TextUtils.isEmpty(region) && !TextUtils.isEmpty(p1)){
				isEnable = true;
			}
			jsonObj.put("enable", isEnable);
			
		} catch (JSONException e) {
			Logger.logException(e);
		}

		return jsonObj;
	}


	/**
	 * Returns whatever statInfo holds, so callers must handle a JSONObject, a JSONArray or null,
	 * as the dispatch methods do.
	 */
	public static Object getStatInfo(JSONObject jsonObj) {
		return JsonUtils2.optValue(jsonObj,
				"statInfo");
	}


	public static void setStatInfo(JSONObject jsonObj, Object statInfo) {
		JsonUtils2.putValue(jsonObj,
				"statInfo", statInfo);
	}

	
	/**
	 * For action "x", a1 "3", a2 "5", adpId 7 and admId 9 the result is
	 * x&a1=3_5&ada1=3&adpId=7&admId=9. Values are appended without URL encoding, and a null string
	 * appears as "null".
	 */
	public static String buildUrl(String action, String a1, String a2, int adpId, int admId){
		StringBuilder builder = new StringBuilder();
		builder.append(action).append("&a1=").append(a1).append("_").append(a2);
		builder.append("&ada1=").append(a1);
		builder.append("&adpId=").append(adpId).append("&admId=").append(admId);
		return builder.toString();
	}


	/**
	 * Returns null for a null or empty argument array. Otherwise it returns a JSONArray of the
	 * non-null arguments, which is empty if every argument is null.
	 */
	public static Object joinArgs(Object... appendObj) {
		JSONArray jsonArray = null;

		if ((appendObj != null) && (appendObj.length > 0)) {
			jsonArray = new JSONArray();
			for (Object obj : appendObj) {
				if (obj != null) {
					jsonArray.put(obj);
				}
			}
		}

		return jsonArray;
	}


	/**
	 * Counts on the caller's thread through addStatWithAllValues, not through the backtick key
	 * path. A missing StatInfo reports nothing.
	 */
	public static void reportFromHolder(ShareParameter shareParameter) {
		StatInfo statInfo = shareParameter.getStatInfo();
		if (statInfo != null) {
			StatManager.getInstance().addStatWithAllValues(
					statInfo.action, statInfo.a1, statInfo.a2,
					statInfo.a3);
		}
	}
	
	
	/**
	 * Works the same way as reportFromHolder, but takes the StatInfo from the item.
	 */
	public static void reportFromProvider(StatableItem statableItem) {
		StatInfo statInfo = statableItem.getStatInfo();
		if (statInfo != null) {
			StatManager.getInstance().addStatWithAllValues(
					statInfo.action, statInfo.a1, statInfo.a2,
					statInfo.a3);
		}
	}
	
	/**
	 * Maps the ad config onto the action slots: scene becomes action, position a1, gameId a2,
	 * admId ad and adpId ad_position. a3 is left null.
	 */
	public static void reportFromConfig(AdStatInfo adStatInfo) {
		if(adStatInfo != null){
			StatHelper.reportAsyncAd(null, adStatInfo.scene,
					adStatInfo.position,
					adStatInfo.gameId, null,
					adStatInfo.admId,
					adStatInfo.adpId);
		}
	}
	
	
	/**
	 * Uses the same mapping as reportFromConfig, but with the caller's scene as the action.
	 */
	public static void reportFromConfigNamed(
			AdStatInfo adStatInfo, String scene) {
		if (adStatInfo != null) {
			StatHelper.reportAsyncAd(null, scene,
					adStatInfo.position,
					adStatInfo.gameId, null,
					adStatInfo.admId,
					adStatInfo.adpId);
		}
	}
}
