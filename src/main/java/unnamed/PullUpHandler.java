/*
 * Handles pull-up link requests received through NanoHTTPD and answers each with a JSON response.
 * pullUp checks the raw string's shape with verifyHfp, URL-decodes it, and parseHfp checks the
 * trailing hash and splits out the g, b, m and p fields into an HfpInfo. dispatchHfp requires
 * version 1 and picks a page opener by target code; each opener reads the action code and the
 * '_'-separated parameter, builds a page URL and jumps to a fragment through PageNavigator. A
 * successful dispatch logs a startup statistic, and buildResponse wraps the outcome, its text and
 * any extras.
 */
package unnamed;

import fi.iki.elonen.NanoHTTPD;

import android.text.TextUtils;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * PullUpHandler，用来处理HFP请求的Controller
 */

public class PullUpHandler {
	/**
	 * Application instance taken once when the class loads; target 16 reads the channel and
	 * version ids from it.
	 */
	private static BrivoViaClientApplication app=BrivoViaClientApplication.getAppInstance();
	/**
	 * Returns null for empty input or a failed hash check. The last four characters are the hash
	 * and must be the start of the MD5 of the URL-encoded rest. Fields lie between the first 'g',
	 * 'b', 'm' and 'p': head "g1b12m11p100" gives version 1, target 12, action 11 and param "100".
	 * Without a 'p' the action runs to the end and param stays null.
	 */
	public static HfpInfo parseHfp(String hfpStr){
		HfpInfo hfpInfo = null;
		
		// validate and check the input string;
		if (TextUtils.isEmpty(hfpStr)){
			Logger.warn("%s [stringToHfpInfo] The hfp String is null or empty","PullUp#");
			return hfpInfo;
		} else {
			hfpInfo = new HfpInfo();
		}

		// get the check string
		int len = hfpStr.length();
		hfpInfo.hash = hfpStr.substring(len-4, len);
		
		// get the left substring
		String headStr = hfpStr.substring(0, len-4);
		String md5Str = JsonUtils2.md5(URLEncoder.encode(headStr));
		
		// match the md5 string is correct or not
		if (md5Str.indexOf(hfpInfo.hash) != 0) {
			Logger.warn("%s The md5 check is not correct, md5GbmpStr = %s ","PullUp#", md5Str);
			return null;
		}
		
		int startG = headStr.indexOf('g');
		int startB = headStr.indexOf('b');
		int startM = headStr.indexOf('m');
		int startP = headStr.indexOf('p');
		
		hfpInfo.version = Integer.valueOf(headStr.substring(startG + 1, startB));
		hfpInfo.target = Integer.valueOf(headStr.substring(startB + 1, startM));
		hfpInfo.action = Integer.valueOf(headStr.substring(startM + 1, startP != -1 ? startP : headStr.length()));
		if (startP != -1) {
			hfpInfo.param = headStr.substring(startP + 1, headStr.length());
		}
		
		return hfpInfo;
	}
	
	/**
	 * Splits at '_' into at most length pieces, the last one keeping any remaining underscores:
	 * "100_abc_x_y" with length 3 gives "100", "abc", "x_y". The array always has three slots, and
	 * unfilled ones stay null. An underscore in first position stops the split, since indexOf must
	 * be above 0.
	 */
	public static String[] splitParams(String params,int length){
		String[] values=new String[3];
		int len = 0;
		while(params.indexOf("_") > 0 && len != length - 1){//params may contain further '_', so split into at most 'length' parts
			int lowdex = params.indexOf("_");
			values[len] = params.substring(0, lowdex);
			params = params.substring(lowdex + 1, params.length());
			len++;
		}
		values[len] = params;
		return values;
	}
	
	/**
	 * Checks only the header's shape. The text before the first 'p' (or, when there is none, all
	 * but the last four characters) must be g, one digit 1-9, b, two digits, m, two digits. Head
	 * "g1b12m11" passes, while "g1b9m11" fails on its one-digit target.
	 */
	public static boolean verifyHfp(String hfpStr) {
		boolean isValid = false;
		// validate and check the input string;
		if (TextUtils.isEmpty(hfpStr)) {
			Logger.warn("%s [verifyHfpString] The hfp String is null or empty",
					"PullUp#");
			return false;
		}

		int len = hfpStr.indexOf("p");
		String headStr;

		if (len != -1) {
			headStr = hfpStr.substring(0, len);
		} else if (hfpStr.length() >= 4) {
			headStr = hfpStr.substring(0, hfpStr.length() - 4);
		} else {
			return false;
		}

		Pattern pattern = Pattern.compile("g([1-9]b[1-9][0-9]m[1-9][0-9])");
		Matcher matcher = pattern.matcher(headStr);

		isValid = matcher.matches();
		return isValid;
	}
	
	public static NanoHTTPD.Response pullUp(String data, int fromType) {
		// Verification runs on the still-encoded string and parsing on the decoded one. fromType
		// is passed on to the gift and guild openers and to the startup statistic.
		if (!verifyHfp(data)) {
			return buildResponse(false, " Invalid argument!", null);
		}
		String decodedData = URLDecoder.decode(data);
		return dispatchHfp(parseHfp(decodedData), fromType);
	}
	
	//Dispath the hfp to different pages according to the hfpinfo.
	private static NanoHTTPD.Response dispatchHfp(HfpInfo hfpInfo,int fromType){
		// Stays null except for target 16, where it carries user and channel data back in the
		// response.
		JSONObject extras = null;
		//version check
		boolean success = hfpInfo != null && hfpInfo.version == 1;
		// Labels the startup statistic per target; it stays null for targets 11, 16 and 22.
		String event=null;
		if(success) {
			// The flag is stored as soon as the version passes, before the target handler runs, so
			// it is set even when that handler fails.
			BrivoViaClientApplication.getAppInstance().getPreferences().edit()
					.putBoolean("prefs_is_pull_up_start_up", true).commit();				
			switch (hfpInfo.target) {
			case 11: // 进入首页
				success = openMainPage(hfpInfo);
				break;
			case 12: // 游戏详情
				event="ymlq2";
				success = openGameDetail(hfpInfo);
				break;
			case 13: // 文章详情
				event="ymlq4";
				success = openArticleDetail(hfpInfo);		
				break;
			case 14: // 礼包
				event="ymlq3";
				success = openGiftPage(hfpInfo,fromType);
				break;
			case 15: // 页面跳转
				success = openPageRedirect(hfpInfo);
				event="ymlq5";
				break;
			case 16:
				// Target 16 returns identity data instead of opening a page. The user id is turned
				// to hex (255 becomes "ff", 0 becomes null) and, like the channel id, passed
				// through encryptToBase64 with mode 2. success stays true, so the extras reach the
				// response.
				int ucid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
				String hexUcid = ucid == 0 ? null : Integer.toHexString(ucid);
				String chid = JsonUtils.getChannelId(app);
				String versionIds = JsonUtils.getVersionId(app);
				extras = new JSONObject();
				hexUcid = JsonUtils.encryptToBase64(hexUcid, 2);
				chid = JsonUtils.encryptToBase64(chid, 2);
				JsonUtils2.put(extras, 	"ucid", hexUcid);
				JsonUtils2.put(extras, 	"chid", chid);
				JsonUtils2.put(extras, 	"versionid", versionIds);
				break;
			case 17:
				// Target 17 always reports failure. With action 18 it only logs the hex parameter
				// as a decimal statistic, so "1f" is logged as "31".
				if(hfpInfo.action == 18) {
					String ucidUrl = hfpInfo.param;
					try {
						StatManager.getInstance().logStat("identifyucid", "ymlq", Integer.parseInt(ucidUrl, 16) + "", "");
					} catch (NumberFormatException e) {
						Logger.warn("%s The hfp param is not a hex number, hfpInfo = %s", "PullUp#", hfpInfo.toString());
					}
				}
				success = false;
				break;
			//guild
			case 21 : // 公会礼包详情页
				event="ymlq7";
				success = openGuildGiftDetail(hfpInfo,fromType);
				break;
			case 20 : // 公会主页
				event="ymlq8";
				success = openGuildHome(hfpInfo,fromType);
				break;	
			case 22 : // 公会首页
				success = openGuildIndex(hfpInfo,fromType);
				break;
			default:
				success = false;
				break;
			}
		}
		// Reply text for failures; on success it is replaced by describe's readable target and
		// action.
		String codeExtras=" Invalid argument!";
		if (success) {
			StatManager.getInstance().logStat("startup", JsonUtils.getImsi(BrivoViaClientApplication.getAppInstance()), event, String.valueOf(fromType));
			codeExtras = hfpInfo.describe();
		}
		
		return buildResponse(success, codeExtras, extras);
	}

	/**
	 * 进入首页, 参数为1~4时打开对应页面, 否则打开默认页面
	 * @param hfpInfo
	 * @return
	 */
	private static boolean openMainPage(HfpInfo hfpInfo) {
        // Always returns true. A numeric parameter 1 to 4 picks fragment 1002, 1003, 1062 or 1052;
        // any other number or non-numeric text falls back to 1002.
        String para = hfpInfo.param;
        if (TextChecks.isNumeric(para)) {
            int tab = Integer.parseInt(para);
            
			if (tab > 0 && tab < 5) { 
				switch (tab) {
				case 1:
					PageNavigator.jumpToFragment(1002, null);
					break;
				case 2:
					PageNavigator.jumpToFragment(1003, null);
					break;
				case 3:
					PageNavigator.jumpToFragment(1062, null);
					break;
				case 4:
					PageNavigator.jumpToFragment(1052, null);
					break;
				}
			} else {
				PageNavigator.jumpToFragment(1002,null);
			}
		} else {
			PageNavigator.jumpToFragment(1002,null);	
		}
		return true;
	}

	/**
	 * 进入游戏详情，有三种情况
	 * <li>m = 11; 游戏详情</li><br> 
	 * <li>m = 12; 游戏关注</li><br> 
	 * <li>m = 13; 渠道下载</li><br>
	 * @param hfpInfo
	 * @return
	 */
	private static boolean openGameDetail(HfpInfo hfpInfo) {
		if (hfpInfo.param == null) {
			Logger.warn("%s The hfp params count is not corrent, hfpInfo = %s",
					"PullUp#", hfpInfo.toString());
			return false;
		}
		boolean paramErr=false;
		String url=null;
		// Splits on every '_', but actions 12 and 13 re-split with splitParams so their last value
		// may keep underscores.
		String []param=hfpInfo.param.split("_");
		switch (hfpInfo.action){
		case 11:
			if(param.length>0) {			
				url = UrlBuilder.buildGameUrl("/game/detail.html","game_detail","game_detail","ymlq",param[0],"",param[0]);
			} else {
				paramErr=true;
			}
			break;
		case 12: // 关注
			String follower=null,src=null;
			// Expected form is gameId_follower_src; missing parts are passed as null.
			String []pam=splitParams(hfpInfo.param,3);
			if(pam.length>0){
				follower=pam.length>1?pam[1]:null;
				src=pam.length>2?pam[2]:null;
				url = UrlBuilder.buildChannelUrl("/game/detail.html", "game_detail","btn_bookonlinegame", "ymlq", pam[0], "",pam[0], follower, src, "follow");
			} else {
				paramErr=true;
			}
			break;
		case 13: // 下载
			String from=null;
			String []p=splitParams(hfpInfo.param,2);
			if(p.length>0){
				String gid=p[0];
				from=p.length>1?p[1]:null;
				url = UrlBuilder.buildOptUrl("/game/detail.html","game_detail", "btn_down","xqy_ymlq",gid,"", gid, from, "download");
				
				// Remember the game id of downloads started by a pull-up
				BrivoViaClientApplication app=BrivoViaClientApplication.getAppInstance();
				String key;
				try {
					// A non-numeric game id ends the case with url null, so the link fails with
					// the parameter warning.
					key =QuickDownloadManager.gameIdToken(Integer.valueOf(gid));
				} catch (NumberFormatException e) {
					paramErr=true;
					url=null;
					break;
				}
				// The new token goes in front of the stored string, so the preference grows by one
				// token per pulled-up download, newest first.
				key += app.getPreferences().getString(
						"pref_key_from_pullup_download",
						"");
				app.getPreferences()
						.edit()
						.putString(
								"pref_key_from_pullup_download",
								key)
						.commit();
			} else {
				paramErr=true;
			}
			break;
		}
		if(paramErr){
			Logger.warn("%s The hfp params count is not corrent, hfpInfo = %s",
					"PullUp#", hfpInfo.toString());
		}
		// Actions other than 11 to 13 leave url null and fail without a warning.
		if(url!=null){
			PageNavigator.jumpToFragment(1006,url);
			return true;
		} else
			return false;
	}
	

	
	/**
	 * Opens a gift page in fragment 1024. Actions 11, 12 and 14 tag the source "ymlq_grlb-y" when
	 * fromType is 1 and "ymlq_grlb-n" otherwise, while action 15 uses "ymlq_grlb" with no suffix.
	 * Other actions fail.
	 */
	private static boolean openGiftPage(HfpInfo hfpInfo,int fromType){
		if (hfpInfo.param == null) return false;
		boolean paramErr=false;
		String url=null;
		String []param=hfpInfo.param.split("_");
		switch (hfpInfo.action){
		case 11: 
			// detail gift Page Url
			if(param.length>0) {			
				String gid=param[0];
				url = UrlBuilder.buildSceneUrl("/gift/detail.html","","detail_gift","ymlq_grlb-"+(fromType==1?"y":"n"),gid,"",gid);
			} else {
				paramErr=true;
			}

			break;
		case 12: // 浏览
			if(param.length>0) {			
				// gift list page Url
				String gid=param[0];
				url = UrlBuilder.buildGameUrl("/gift/list.html","","gift_list","ymlq_grlb-"+(fromType==1?"y":"n"),gid,"",gid,"follow");	
			}else {
				paramErr=true;
			}

			break;
		case 14:
			String uid=null;
			if(param.length>0) {
				String gid=param[0];
				uid=param.length>1?param[1]:null;
				url = UrlBuilder.buildSceneUcidUrl("/gift/detail.html", "detail_gift", "btn_getgift", "ymlq_grlb-"+(fromType==1?"y":"n"), gid, "", gid, uid, "get");
			}
			else {
				paramErr=true;
			}

			break;
		case 15:
			if(param.length>0) {
				String gid=param[0],src=null;
				if(param.length>1){
					src=param[1];
				}
				
				url = UrlBuilder.buildSceneUcidUrl("/gift/detail.html", "detail_gift", "btn_bookgift","ymlq_grlb", gid, "", gid, src, "subscribe");
			}
			else {
				paramErr=true;
			}
			break;
		}
		if(paramErr){
			Logger.warn("%s The hfp params count is not corrent, hfpInfo = %s",
					"PullUp#", hfpInfo.toString());
		}
		//for gift page h5
		if(url!=null){
			PageNavigator.jumpToFragment(1024,url);
			return true;
		}
		else
			return false;
		
	}
	
	
	/**
	 * Only action 11 is handled; the first segment is the id in the article URL, opened in
	 * fragment 1024.
	 */
	private static boolean openArticleDetail(HfpInfo hfpInfo) {
		if (hfpInfo.param == null) return false;
		boolean paramErr=false;
		String[]params=hfpInfo.param.split("_");
		String url=null;
		switch(hfpInfo.action){
		case 11:
			if(params.length>0){
				String gid=params[0];
				url = UrlBuilder.buildArticleUrl("/article/detail.html", "game_article","detail_news","ymlq",gid,"",gid);
			} else {
				paramErr=true;
			}

			break;
		}
		if(paramErr){
			Logger.warn("%s The hfp params count is not corrent, hfpInfo = %s",
					"PullUp#", hfpInfo.toString());
		}
		if(url!=null){
			PageNavigator.jumpToFragment(1024,url);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Only action 11 is handled. The first segment is the page id, and an optional second one is
	 * URL-decoded with each '^' turned into '&', so "a%3D1^b%3D2" becomes "a=1&b=2". The result
	 * opens in fragment 1008.
	 */
	private static boolean openPageRedirect(HfpInfo hfpInfo){
		if (hfpInfo.param == null) return false;
		boolean success=false;
		String []params=hfpInfo.param.split("_");
		String url,data;
		switch(hfpInfo.action){
			case 11:
				if(params.length>0){
					String pageid=params[0];
					if(params.length>1){
						data=params[1];		
						data=URLDecoder.decode(data).replace("^", "&");
						url=UrlBuilder.buildPageUrlWithParam("/client/pageRedirect", pageid, data);
					} else {
						url = UrlBuilder.buildPageUrl("/client/pageRedirect", pageid);
					}
					PageNavigator.jumpToFragment(1008, url);
					success=true;
				} else {
					Logger.warn("%s The hfp params count is not corrent, hfpInfo = %s",
							"PullUp#", hfpInfo.toString());
				}
				break;
		}
		return success;
	}

	/**
	 * Only action 11: the form is guildId_from, opened in fragment 1024 with the y/n fromType
	 * suffix on the source.
	 */
	private static boolean openGuildHome(HfpInfo hfpInfo, int fromType) {
		if (hfpInfo.param == null) return false;
		boolean success=false;
		String []params=hfpInfo.param.split("_");
		switch(hfpInfo.action){
			case 11://home
				if(params.length>0){
					String guildId=params[0];
					String from=params.length>1?params[1]:null;
					PageNavigator.jumpToFragment(1024, UrlBuilder.buildGuildUrl("/guild/home.html","","pg_guildidx","ymlq_ghzy-"+(fromType==1?"y":"n"),guildId,"",guildId, from,null));
					success=true;
				} else {
					Logger.warn("%s The hfp params count is not corrent, hfpInfo = %s",
							"PullUp#", hfpInfo.toString());
				}
				break;
		}
		return success;
	}
	/**
	 * Only action 11: the form is guildId_giftId, opened in fragment 1024; a missing gift id is
	 * passed as null.
	 */
	private static boolean openGuildGiftDetail(HfpInfo hfpInfo, int fromType) {
		if (hfpInfo.param == null) return false;
		boolean success=false;
		String []params=hfpInfo.param.split("_");
		switch(hfpInfo.action){
			case 11://detail
				if(params.length>0){
					String guildId=params[0];
					String giftId=params.length>1?params[1]:null;
					PageNavigator.jumpToFragment(1024, UrlBuilder.buildSceneUcidUrl("/guild/hall/detail.html", "","detail_guildgift","ymlq_grlb-"+(fromType==1?"y":"n"), guildId,"", guildId, giftId,null));
					success=true;
				} else {
					Logger.warn("%s The hfp params count is not corrent, hfpInfo = %s",
							"PullUp#", hfpInfo.toString());
				}
				break;
		}
		return success;
	}
	private static boolean openGuildIndex(HfpInfo hfpInfo, int fromType) {
		boolean success=false;
		// Unlike the other guild openers, a null parameter is allowed and becomes an empty array,
		// so the id argument is then null.
		String []params=hfpInfo.param != null ? hfpInfo.param.split("_") : new String[0];
		switch(hfpInfo.action){
			case 11://index
				PageNavigator.jumpToFragment(1024, UrlBuilder.buildSceneUserUrl("/guild/base/index.html", "", "", "", "", "", params.length>0?params[0]:null,null));
				success=true;
				break;
		}
		return success;
		
	}
	
	/**
	 * Wraps the bridge's callback JSON in a fixed-length HTTP response with a JSON Content-Type;
	 * data may be null.
	 */
	private static NanoHTTPD.Response buildResponse(boolean success, String codeExtras, Object data) {
		JSONObject jsonObject = BrivoViaClientJSBridge.genCallbackJson(success, codeExtras, data);
        String result=jsonObject.toString();  
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(result);
        Logger.debug("SocketService response:"+result);
        response.addHeader("Content-Type",  "application/json");
		return response;
	}
	
}
