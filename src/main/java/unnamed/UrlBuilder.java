/*
 * Builds page URLs as query strings. Most builders fill a HashMap with pageType, a1, a2, a3 and
 * one or more ids, then hand it to buildUrl. buildUrl prefixes the HTML base that PageNavigator
 * returns for the application instance, followed by the api path. Ucid values first pass through
 * toDecimalUcid, which turns hex text into decimal text. buildPageUrl, buildPageUrlWithParam and
 * buildQueryUrl instead prefix the default host of ApiHostFactory provider 1 and append their
 * query text as given.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

	/**
	 * Joins each entry as key=value& and then drops the last character, so the result never ends
	 * with a separator. Parameter order follows HashMap iteration, not insertion order. Values are
	 * appended as they are: a null value becomes the text null, and nothing is percent-encoded
	 * here. Example: api detail with {gameId=7} gives base + detail?gameId=7. An empty map gives
	 * base + detail, because the trailing ? is the character that gets dropped.
	 */
	public static String buildUrl(String api, Map<String , Object> params){
		StringBuffer url = new StringBuffer();
		BrivoViaClientApplication context = BrivoViaClientApplication.getAppInstance();
		url.append(PageNavigator.getHtmlUrl(context)).append(api).append("?");
		for(Map.Entry<String , Object> entry:params.entrySet()){
			url.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		return url.substring(0,url.length()-1);
	}
	
	/**
	 * 创建带gameId的url
	 */
	public static String buildGameUrl(String api, String pageType, String chid, String a1, String a2, String a3, String gameId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("gameId", gameId);
        return buildUrl(api, params);
    }

    public static String buildOptUrl(String api, String pageType, String chid, String a1, String a2, String a3, String gameId, String opt, String backTab) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("gameId", gameId);
        params.put("chid",opt);
        params.put("opt", backTab);
        return buildUrl(api, params);
    }

    public static String buildChannelUrl(String api, String pageType, String chid, String a1, String a2, String a3, String gameId,String ucid,String name,String opt){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("gameId", gameId);
        // Converting throws NumberFormatException when ucid is not valid hex.
        String ducid = toDecimalUcid(ucid);
        params.put("ucid", ducid);
        // nickName is added only when both ucid and name are non-empty. It is the only value
        // percent-encoded, and it uses the platform default charset.
        if(!TextUtils.isEmpty(ucid)&&!TextUtils.isEmpty(name))
            params.put("nickName", URLEncoder.encode(name));
        params.put("opt", opt);
        return buildUrl(api,params);
    }
	public static String buildSceneUrl(String api, String pageType, String chid, String a1, String a2, String a3,String sceneId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("sceneId", sceneId);
        return buildUrl(api, params);
	}

    /**
     * 包含gameId和opt两个参数
     */
    public static String buildGameUrl(String reply, String pageType, String chid, String a1, String a2, String a3, String gameId, String commentFlag) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("gameId", gameId);
        params.put("opt", commentFlag);
        return buildUrl(reply, params);
    }

	public static String buildUcidUrl(String api, String pageType, String chid, String a1, String a2, String a3,String sceneId,String name,String opt){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("sceneId", sceneId);
        // Here the name argument is the value converted as a hex ucid.
        params.put("ucid", toDecimalUcid(name));
        params.put("opt", opt);
        return buildUrl(api, params);
	}
	
    public static String buildArticleUrl(String api, String pageType, String chid, String a1, String a2, String a3, String articleId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("articleId", articleId);
        return buildUrl(api, params);
    }

	public static String buildPageUrl(String api,String pageId){
		// Unlike buildUrl, this uses the default host of ApiHostFactory provider 1 and appends
		// pageId without encoding.
		String url = ApiHostFactory.getProvider(1).getDefaultHost();
		StringBuffer strBuffer = new StringBuffer(url);
		strBuffer.append(api).append("?pageId=").append(pageId);
		return strBuffer.toString();
	}
	
	public static String buildPageUrlWithParam(String api,String pageId,String param){
		String url = ApiHostFactory.getProvider(1).getDefaultHost();
		StringBuffer strBuffer = new StringBuffer(url);
		// param is appended verbatim after an ampersand, so it must already be in key=value form.
		strBuffer.append(api).append("?pageId=").append(pageId).append("&").append(param);
		return strBuffer.toString();
	}
	
	public static String buildQueryUrl(String api, String query) {
	    String url = ApiHostFactory.getProvider(1).getDefaultHost();
	    StringBuffer strBuffer = new StringBuffer(url);
	    strBuffer.append(api).append("?").append(query);
	    return strBuffer.toString();
	}

    /**
     * 构建游戏公会页面url
     */
    public static  String buildGuildUrl(String api, String pageType, String chid, String a1, String a2, String a3,String guildId,String ucid,String opt){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("guildId", guildId);
        params.put("ucid", toDecimalUcid(ucid));
        params.put("opt",opt);
        return buildUrl(api, params);
    }

    public static String buildSceneUcidUrl(String api, String pageType, String chid, String a1, String a2, String a3,String sceneId,String ucid,String opt){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("sceneId",sceneId);
        params.put("ucid", toDecimalUcid(ucid));
        params.put("opt",opt);
        return buildUrl(api, params);
    }

    /**
     * 构建带ucid的页面url
     */
    public static String buildSceneUserUrl(String api, String pageType, String chid, String a1, String a2, String a3,String ucid,String opt){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageType", pageType);
        params.put("a1", a1);
        params.put("a2", a2);
        params.put("a3", a3);
        params.put("ucid", toDecimalUcid(ucid));
        params.put("opt",opt);
        return buildUrl(api, params);
    }

	// converts a hexadecimal ucid to its decimal form
	private static String toDecimalUcid(String ucId) {
		// Example: 1a parses as hex to 26 and returns "26". Zero, or a negative value such as -5,
		// is logged at debug level and gives an empty string, and so does null or empty input.
		// Text that is not hex, or that exceeds the long range, throws NumberFormatException from
		// Long.parseLong.
		if (!TextUtils.isEmpty(ucId)) {
			long ucid = Long.parseLong(ucId, 16);
			if (ucid > 0) {
				return String.valueOf(ucid);
			} else {
				Logger.debug("%s Ucid need to be a positive number. The ucid is %d", "PullUp#", ucid);
			}
		}

		return "";
	}
}
