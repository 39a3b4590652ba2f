/*
 * Builds the Request objects that describe the app's server calls. Each static method creates a
 * new Request with a fixed numeric id, usually sets a request path, optionally configures the
 * memory cache, the data cache and a cache time, and puts the caller's arguments under fixed keys.
 * The class keeps no state between calls, so any order of calls is allowed. A few methods read the
 * application singleton for device data, the build string or the current user's ucid, so they need
 * that instance to exist first. Combine builders target /combine and either carry a
 * CombineRequestInfo from CombineRequestFactory under server_request_info or send flat params.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;
import app.velritia.cn.model.pojo.CombineRequest;
import app.velritia.cn.model.pojo.CombineRequestInfo;

import cn.brivovia.guild.biz.management.settings.model.AdminTitle;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is abstract and has only static methods, so it is never instantiated and works as a
 * namespace. Every call returns a new Request, so two callers never share one instance, and a
 * caller may keep configuring the result after it is returned.
 */
public abstract class ApiRequestFactory {

	/**
	 * 批量根据包名获取游戏id
	 * 
	 * @param pkgName 包名数据
	 * @param updateType 更新类型
	 * @return Request
	 */
	public static Request createGameIdForPkgRequest(String pkgName,int updateType) {
		// The id passed to the Request constructor is what separates this call from others;
		// several methods below share a path and differ only by this id. pkgName is sent as a
		// single string and updateType as an int. Both keys come from GameIdByPackageOperation
		// constants rather than literals, so renaming a key there renames it here too.
		Request request = new Request(1401);
		request.setRequestPath("/api/game.basic.getGameIdForPkg");
		// A cache time of 300 with the memory cache switched on. The data cache flag is not
		// touched, so it keeps whatever default Request has. Many lookups below repeat this exact
		// pair.
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(GameIdByPackageOperation.KEY_GAME_LIST, pkgName);
		request.put(GameIdByPackageOperation.KEY_UPDATE_TYPE, updateType);
		return request;
	}

	/**
	 * 检测应用是否可升级
	 * 
	 * @param gameUpdateInfos json格式的应用更新信息
	 * @return Request
	 */
	public static Request createUpdatableAppsRequest(String gameUpdateInfos) {
		// Only the cache time is set here; neither cache flag is changed, unlike
		// createGameIdForPkgRequest. The JSON string of update info is put as given under a
		// literal key, not under an operation constant.
		Request request = new Request(1201);
		request.setRequestPath("/api/game.basic.getUpdatableApps");
		request.setCacheTime(300);
		request.put("gameUpdateInfos", gameUpdateInfos);
		return request;
	}

	/**
	 * 客户端升级
	 * 
	 * @param apkChannel apk的渠道
	 * @param versionCode 客户端版本
	 * @return Request
	 */
	public static Request createUpgradeRequest(final String apkChannel ,final String versionCode) {
		// Both arguments are strings, including versionCode, and are keyed by ClientUpgradeRequest
		// constants. Caching follows the common pattern of 300 plus the memory cache.
		Request request = new Request(1501);
		request.setRequestPath("/api/client.basic.upgrade");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(ClientUpgradeRequest.apkChannelKey, apkChannel);
		request.put(ClientUpgradeRequest.versionCodeKey, versionCode);
		return request;
	}

	/**
	 * 公告列表
	 * @param body json格式param数据.
	 * @return Request
	 */
	public static Request createNoticeListRequest(final String body) {
		// This method makes no cache calls at all, so the notice list uses Request's default
		// caching. The caller's JSON is passed through unchanged as the single body parameter.
		Request request = new Request(1601);
		request.setRequestPath("/tclient/getnoticelist.html");
		request.put("body", body);
		return request;
	}

	/**
	 * 检查开屏广告资源更新
	 * 
	 * @param res json格式param数据.
	 * @return Request
	 */
	public static Request createSplashUpdateRequest(final String res) {

		// The path is an .html endpoint rather than an /api one. The res JSON goes under
		// SplashOperation.resKey, with a cache time of 300 and the memory cache on.
		Request request = new Request(1701);
		request.setRequestPath("/tclient/splashupdate.html");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(SplashOperation.resKey, res);
		return request;
	}

	/**
	 * 游戏评分
	 * 
	 * @param gameId
	 * @param score 评分
	 * @param comment 评论
	 * @param gameVersion 游戏版本
	 * @param source 评分来源
	 * @return Request
	 */
	public static Request createAddCommentScoreRequest(final String gameId, final String score, final String comment, //
			final String gameVersion,final String source) {

		// Only the memory cache is switched off explicitly; the data cache and the cache time are
		// left alone. Every argument is a string under a SubmitScoreOperation key, including
		// score, so any number formatting is up to the caller.
		Request request = new Request(1801);
		request.setRequestPath("/api/user.comment.addCommentScore");
		request.setMemoryCacheEnabled(false);
		request.put(SubmitScoreOperation.gameIdKey, gameId);
		request.put(SubmitScoreOperation.scoreKey, score);
		request.put(SubmitScoreOperation.commentKey, comment);
		request.put(SubmitScoreOperation.gameVersionKey, gameVersion);
		request.put(SubmitScoreOperation.sourceKey, source);
		return request;
	}

	/**
	 * 意见反馈
	 * 
	 * @param feedback 反馈内容
	 * @param userContact 联系方式
	 * @param model 手机型号
	 * @return Request
	 */
	public static Request createReportRequest(final String feedback, final String userContact, final String model) {
		// This method shares its path with createExtendedReportRequest. The two differ by the
		// Request id and by which operation's key constants they use. userContact is stored under
		// the key constant named emailKey, whatever kind of contact the caller passes.
		Request request = new Request(1901);
		request.setRequestPath("/tpl/android/tclient/evolution/other/report.html");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(SubmitFeedbackOperation.contentKey, feedback);
		request.put(SubmitFeedbackOperation.emailKey, userContact);
		request.put(SubmitFeedbackOperation.modelKey, model);
		return request;
	}

	/**
	 * 提交游戏报错
	 * 
	 * @param gameId
	 * @param gameName
	 * @param gameVersion
	 * @param content
	 * @param model
	 * @param reportType 报错类型
	 * @param uid
	 * @param tel
	 * @param email
	 * @return Request
	 */
	public static Request createExtendedReportRequest(final String gameId, final String gameName, final String gameVersion, //
			final String content, final String model, final String reportType, //
			final String uid, final String tel, final String email) {
		// Nine string fields, each under a SubmitReportOperation key, with the same
		// 300-plus-memory-cache setting as the plain feedback request. No argument is checked or
		// trimmed before it is put.
		Request request = new Request(2001);
		request.setRequestPath("/tpl/android/tclient/evolution/other/report.html");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(SubmitReportOperation.gameIdKey, gameId);
		request.put(SubmitReportOperation.gameNameKey, gameName);
		request.put(SubmitReportOperation.gameVersionKey, gameVersion);
		request.put(SubmitReportOperation.contentKey, content);
		request.put(SubmitReportOperation.modelKey, model);
		request.put(SubmitReportOperation.reportTypeKey, reportType);
		request.put(SubmitReportOperation.uidKey, uid);
		request.put(SubmitReportOperation.telKey, tel);
		request.put(SubmitReportOperation.emailKey, email);
		return request;
	}

	/**
	 * 搜索 联想
	 * @param word
	 * @return Request
	 */
	public static Request createAssociativeWordRequest(final String word) {
		// The search word goes under SearchAutoCompleteOperation.keywordParam. It is cached like
		// the other lookups: 300, with the memory cache on.
		Request request = new Request(2101);
		request.setRequestPath("/api/game.search.getAssociativeWord");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(SearchAutoCompleteOperation.keywordParam, word);
		return request;
	}

	/**
	 * 安装引导页模板
	 * @param channel
	 * @return Request
	 */
	public static Request createUpgradeTemplatesRequest(final String channel) {
		// Requests the template for one channel, keyed by HtmlTemplateRequest.channelParamKey,
		// with the usual 300 and memory cache.
		Request request = new Request(2201);
		request.setRequestPath("/upgrade_templates.html");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(HtmlTemplateRequest.channelParamKey, channel);
		return request;
	}

	/**
	 * 获取游戏详情
	 * 
	 * @param id 游戏id
	 * @return Request
	 */
	public static Request createGameDetailRequest(final String id) {
		// The game id arrives as a String here and is put under GameInfoOperation.GAME_ID_KEY.
		// Several other builders take a game id as an int or a long instead.
		Request request = new Request(2301);
		request.setRequestPath("/api/game.basic.data.getDetail");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put(GameInfoOperation.GAME_ID_KEY, id);
		return request;
	}

	/**
	 * 获取类目游戏列表
	 * 
	 * @param columnId 类目id
	 * @param extReview
	 * @param orderBy
	 * @param currPage 请求当前页号
	 * @param size 一页中的最大条数
	 * @return Request
	 */
	public static Request createAdminGameListRequest(final int columnId, final int extReview, //
			final String orderBy, final int currPage, final int size) {
		// currPage is sent under the key page exactly as given. Unlike
		// createSearchGuildGameRequest, nothing here shifts a zero-based page to a one-based one,
		// so the caller must pass the number the server expects. columnId, extReview and size go
		// as ints and orderBy as a string.
		Request request = new Request(2501);
		request.setRequestPath("/api/op.ad.adm.getGameList");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put("columnId", columnId);
		request.put("extReview", extReview);
		request.put("orderBy", orderBy);
		request.put("page", currPage);
		request.put("size", size);
		return request;
	}

	/**
	 * 游戏攻略列表
	 * @param apk
	 * @return Request
	 */
	public static Request createStrategyArticleRequest(final String apk) {
		// The strategy list is cached for 3600, twelve times the 300 used by most lookups in this
		// class, with the memory cache on.
		Request request = new Request(2401);
		request.setRequestPath("/api/article.strategy");
		request.setCacheTime(3600);
		request.setMemoryCacheEnabled(true);
		request.put("apk", apk);
		return request;
	}

	/**
	 * 数据包安装信息
	 * @param datapkgInstallPaths
	 * @return Request
	 */
	public static Request createDatapkgInfoRequest(final String datapkgInstallPaths) {
		// datapkgInstallPaths is put as one string. Caching is the common 300 with the memory
		// cache on.
		Request request = new Request(2601);
		request.setRequestPath("/tclient/getdatapkginfo.html");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put("datapkgInstallPaths", datapkgInstallPaths);
		return request;
	}

	/**
	 * 请求远端地址
	 * @param url
	 * @param data
	 * @param option
	 * @param page
	 * @param service
	 * @param cacheTime
	 * @return Request
	 */
	public static Request createUrlRequest(final String url, final String data, final String option, //
			final String page, final String service, final int cacheTime) {
		// A generic fetch of a remote address. No request path is set; the target travels as the
		// url param, and data, option, page and service are forwarded as given. Every target
		// therefore shares the same Request id. Both debug lines log the url and the cache time
		// before the request is configured.
		Request request = new Request(3101);
		Logger.debug("URL: " + url, new Object[0]);
		Logger.debug("CACHE_TIME: " + cacheTime, new Object[0]);
		// A cacheTime of zero or below skips the whole block, so all three cache settings keep
		// their defaults. A positive value such as 120 sets the time to 120 and turns both the
		// memory and the data cache on.
		if (cacheTime > 0) {
			// 如果预期缓存时间为0,不做缓存
			request.setCacheTime(cacheTime);
			request.setMemoryCacheEnabled(true);
			request.setDataCacheEnabled(true);
		}
		request.put("url", url);
		request.put("data", data);
		request.put("option", option);
		request.put("page", page);
		request.put("service", service);
		// The raw cacheTime is still sent as the cache param, even when it is zero or negative and
		// no caching was configured above.
		request.put("cache", cacheTime);
		return request;
	}

	/**
	 * 包名搜索当前包名的游戏集
	 * 
	 * @param pkgName 包名
	 * @param currPage 请求当前页号
	 * @param size 一页中的最大条数
	 * @return Request
	 */
	public static Request createGameListByPkgNameRequest(final String pkgName, //
			final int currPage, final int size) {
		// A paged lookup by package name. pkgName, page and size are sent as given, with the usual
		// 300 and memory cache.
		Request request = new Request(3201);
		request.setRequestPath("/api/game.search.listByPkgName");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put("pkgName", pkgName);
		request.put("page", currPage);
		request.put("size", size);
		return request;
	}

	/**
	 * 模糊搜索相关游戏集
	 * 
	 * @param kwds 关键字
	 * @return Request
	 */
	public static Request createSearchGameRequest(final String kwds) {
		// The keywords are sent under kwds, the same key the guild game searches below use.
		// Caching is 300 with the memory cache on.
		Request request = new Request(3301);
		request.setRequestPath("/api/game.search.searchGame");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put("kwds", kwds);
		return request;
	}

	/**
	 * 获取服务端配置参数
	 * 
	 * @param lastTime 上次请求时间
	 * @param imei imei：手机串号
	 * @return Request
	 */
	public static Request createConfigListRequest(final String lastTime, final String imei) {
		// Reads the application singleton for the MAC address and for the build_number string
		// resource. This method must therefore run only after the application instance exists.
		BrivoViaClientApplication ngca = BrivoViaClientApplication.getAppInstance();
		Request request = new Request(3401);
		request.setRequestPath("/api/client.basic.config.list");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put("lastTime", lastTime);
		request.put("imei", imei);
		request.put("mac_address", AppInfoUtil.getMacAddress(ngca));
		// 编译版本号字符串资源
		request.put("build", ngca.getString(R.string.build_number));
		// SDK_INT is sent as a decimal string, for example "23" on API level 23, not as an int.
		request.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
		// uid is always sent, as an empty string. lastTime and imei come from the caller; lastTime
		// is a String here, while some other builders take it as a long.
		request.put("uid", "");
		return request;

	}

	/**
	 * 开服通知
	 * 
	 * @param gameList 游戏集
	 * @param hasIMEI 是否IMEI用户（int）1：是 0:不是
	 * @param lastTime lastTime
	 * @param imei imei
	 * @param model 手机型号
	 * @param systemVersion 手机系统版本
	 * @param network 网络环境
	 * @return Request
	 */
	public static Request createNetGameInfoListRequest(final String gameList, final int hasIMEI, //
			final long lastTime, final String imei, //
			final String model, final int systemVersion, final String network) {
		// Value types are mixed: hasIMEI and systemVersion go in as ints, lastTime as a long, and
		// the rest as strings. The system version key is spelled systemversion here, while the log
		// builders use systemVersion.
		Request request = new Request(3501);
		request.setRequestPath("/api/game.msg.getNetGameInfoList");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.put("gameList", gameList);
		request.put("hasIMEI", hasIMEI);
		request.put("lastTime", lastTime);
		request.put("imei", imei);
		request.put("model", model);
		request.put("systemversion", systemVersion);
		request.put("network", network);
		return request;
	}

	/**
	 * bookedUpdateList
	 * 
	 * @return Request
	 */
	public static Request createBookedUpdateListRequest() {
		// Takes no arguments and puts no params; only the path and a cache time of 300 are
		// configured. The cache flags keep their defaults.
		Request request = new Request(3701);
		request.setRequestPath("/api/op.ka.msg.bookedUpdateList");
		request.setCacheTime(300);
		return request;
	}

	/**
	 * dredge
	 * 
	 * @param sceneId 活动id
	 * @return Request
	 */
	public static Request createDredgeActivityRequest(final String sceneId) {
		// The activity builders for dredge, register, subscribe and get set no cache flags and no
		// cache time, and each of them puts sceneId.
		Request request = new Request(3801);
		request.setRequestPath("/api/op.ka.activity.dredge");
		request.put("sceneId", sceneId);
		return request;
	}

	/**
	 * 活动报名
	 * 
	 * @param sceneId 活动id
	 * @param content 要添加的数据
	 * @param imei imei
	 * @param captcha 验证码
	 * @param captchaKey 验证码key
	 * @return Request
	 */
	public static Request createRegisterActivityRequest(final String sceneId, final String content, //
			final String imei, final String captcha, final String captchaKey) {
		// content is a single string holding the data to add. It is sent together with the device
		// imei and the captcha value and key, all as given.
		Request request = new Request(3901);
		request.setRequestPath("/api/op.ka.activity.register");
		request.put("sceneId", sceneId);
		request.put("content", content);
		request.put("imei", imei);
		request.put("captcha", captcha);
		request.put("captchaKey", captchaKey);
		return request;
	}

	/**
	 * 订阅活动
	 * 
	 * @param sceneId 活动id
	 * @param imei imei
	 * @return Request
	 */
	public static Request createSubscribeActivityRequest(final String sceneId, final String imei) {
		Request request = new Request(4001);
		request.setRequestPath("/api/op.ka.activity.subscribe");
		request.put("sceneId", sceneId);
		request.put("imei", imei);
		return request;
	}

	/**
	 * 领取活动
	 * 
	 * @param sceneId 活动id
	 * @param imei imei
	 * @param captcha 验证码
	 * @param captchaKey 验证码key
	 * @return Request
	 */
	public static Request createGetActivityRequest(final String sceneId, final String imei, //
			final String captcha, final String captchaKey) {
		// Uses the same captcha and captchaKey pair as the register request, alongside sceneId and
		// imei.
		Request request = new Request(4101);
		request.setRequestPath("/api/op.ka.activity.get");
		request.put("sceneId", sceneId);
		request.put("imei", imei);
		request.put("captcha", captcha);
		request.put("captchaKey", captchaKey);
		return request;
	}

	/**
	 * 已领取活动列表
	 * 
	 * @return Request
	 */
	public static Request createGotActivityListRequest() {
		// Both cache flags are turned off explicitly and no params are added, so only the path and
		// the id describe this call.
		Request request = new Request(5201);
		request.setRequestPath("/api/op.ka.basic.listGot");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 已预约活动列表
	 * 
	 * @param syncType 同步类型
	 * @return Request
	 */
	public static Request createBookedActivityListRequest(final int syncType) {
		// syncType is an int keyed by GiftBookSyncHandler.syncTypeKey. Both cache flags are
		// switched off, as in the obtained-activities list.
		Request request = new Request(5301);
		request.setRequestPath("/api/op.ka.basic.listBooked");
		request.put(GiftBookSyncHandler.syncTypeKey, syncType);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 取消活动
	 * 
	 * @param sceneIds 活动id
	 * @param imei imei
	 * @return Request
	 */
	public static Request createCancelActivityRequest(final String sceneIds, final String imei) {
		// sceneIds is one string that may name several activities, in whatever format the caller
		// built. It is sent with imei, and no cache settings are made.
		Request request = new Request(4201);
		request.setRequestPath("/api/op.ka.activity.cancel");
		request.put("sceneIds", sceneIds);
		request.put("imei", imei);
		return request;
	}

	/**
	 * getIncrCount
	 * 
	 * @param lastTime 上次请求时间
	 * @return Request
	 */
	public static Request createIncrCountRequest(final String lastTime) {
		// Unlike most lookups, this one sets both cache flags on as well as the 300 cache time.
		// lastTime is a String here.
		Request request = new Request(5101);
		request.setRequestPath("/api/op.ka.basic.getIncrCount");
		request.setCacheTime(300);
		request.setMemoryCacheEnabled(true);
		request.setDataCacheEnabled(true);
		request.put("lastTime", lastTime);
		return request;
	}

	/**
	 * 客户端统计上传
	 * 
	 * @param businessStatData 上传的统计数据
	 * @param businessStatIds 统计数据id
	 * @return Request
	 */
	public static Request createBusinessStatRequest(final String businessStatData, final String businessStatIds) {
		// systemVersion is the fixed string "3", not the device's release. The device's API level
		// goes separately as apiLevel, as a decimal string.
		Request request = new Request(5401);
		request.setRequestPath("/api/client.log.stat");
		request.put("business_stat_data", businessStatData);
		request.put("business_stat_ids", businessStatIds);
		request.put("systemVersion", "3");
		request.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
		return request;
	}

	/**
	 * upload debug log
	 * 
	 * @param debugLogData 上传的日志数据
	 * @param debugLogIds 日志数据id
	 * @return Request
	 */
	public static Request createDebugLogRequest(final String debugLogData, final String debugLogIds) {
		// imei, imsi and the MAC address come from AppInfoUtil, and the build string comes from
		// resources, all through the application singleton. The application must already be
		// created.
		BrivoViaClientApplication ngca = BrivoViaClientApplication.getAppInstance();
		Request request = new Request(5501);
		request.setRequestPath("/api/client.log.debug");
		request.put("debug_log_data", debugLogData);
		request.put("debug_log_ids", debugLogIds);
		request.put("imei", AppInfoUtil.getImei(ngca));
		request.put("imsi", AppInfoUtil.getImsi(ngca));
		request.put("macAddress", AppInfoUtil.getMacAddress(ngca));
		request.put("systemVersion", "3");
		request.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
		// ucid, bindUserId and bindUserType are always sent as empty strings; only the log data,
		// the ids and the device fields carry values.
		request.put("ucid", "");
		request.put("bindUserId", "");
		request.put("bindUserType", "");
		request.put("build", ngca.getString(R.string.build_number));
		return request;
	}

	/**
	 * 上传trace信息
	 * 
	 * @param traceInfoData 上传的trace信息数据
	 * @param traceInfoIds trace信息id
	 * @return Request
	 */
	public static Request createTraceInfoRequest(final String traceInfoData, final String traceInfoIds) {
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		Request request = new Request(5601);
		// The request path is a full http URL with host and port, not a path relative to a base
		// like the other builders use.
		request.setRequestPath("http://qos.example:8080/test/postData");
		request.put("trace_info_data", traceInfoData);
		request.put("trace_info_ids", traceInfoIds);
		request.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
		// uuid, version and ch come from AppInfoUtil through fresh getAppInstance calls. model
		// comes straight from Build.MODEL, and platform is the constant "android".
		request.put("uuid", AppInfoUtil.getUuid(BrivoViaClientApplication.getAppInstance()));
		request.put("model", Build.MODEL);
		request.put("version", AppInfoUtil.getVersion(BrivoViaClientApplication.getAppInstance()));
		request.put("platform", "android");
		request.put("build", appInstance.getString(R.string.build_number));
		request.put("ch", AppInfoUtil.getChannel(BrivoViaClientApplication.getAppInstance()));
		return request;
	}

	/**
	 * 合并请求，缓存3600s
	 * @return Request
	 */
	public static Request createCombineCachedHourlyRequest() {
		// No params are put, so this /combine call is identified by its id alone. Both caches are
		// on with a time of 3600.
		Request request = new Request(2102);
		request.setRequestPath("/combine");
		request.setCacheTime(3600);
		request.setMemoryCacheEnabled(true);
		request.setDataCacheEnabled(true);
		return request;
	}

	/**
	 * 合并请求，缓存10min
	 * @return Request
	 */
	public static Request createCombineCachedTenMinuteRequest() {
		// Same shape as the hourly combine request, but with a cache time of 600 and a different
		// id.
		Request request = new Request(6001);
		request.setRequestPath("/combine");
		request.setCacheTime(600);
		request.setMemoryCacheEnabled(true);
		request.setDataCacheEnabled(true);
		return request;
	}

	/**
	 * 顶踩
	 * @param thread 请求路径
	 * @return Request
	 */
	public static Request createVoteScoreRequest6101(final String thread) {
		// The caller supplies the whole request path; no params or cache settings are added. The
		// builders for 6201, 6301, 6302, 6401 and 6501 repeat this shape and differ only by their
		// id.
		Request request = new Request(6101);
		request.setRequestPath(thread);
		return request;
	}

	/**
	 * 专区评论
	 * @param topic 请求路径
	 * @return Request
	 */
	public static Request createNewCommentRequest6201(final String topic) {
		Request request = new Request(6201);
		request.setRequestPath(topic);
		return request;
	}

	/**
	 * 发新帖回复
	 * @param reply 请求路径
	 * @return Request
	 */
	public static Request createReplyTopicRequest6301(final String reply) {
		Request request = new Request(6301);
		request.setRequestPath(reply);
		return request;
	}

	/**
	 * 发新帖发表
	 * @param post 请求路径
	 * @return Request
	 */
	public static Request createNewTopicRequest6302(final String post) {
		Request request = new Request(6302);
		request.setRequestPath(post);
		return request;
	}

	/**
	 * 发表文章
	 * @param post 请求路径
	 * @return Request
	 */
	public static Request createSubjectRequest6401(final String post) {
		Request request = new Request(6401);
		request.setRequestPath(post);
		return request;
	}

	/**
	 * 评论
	 * @param comment 请求路径
	 * @return Request
	 */
	public static Request createCommentRequest6501(final String comment) {
		Request request = new Request(6501);
		request.setRequestPath(comment);
		return request;
	}

	/**
	 * 获取关注的游戏最新消息列表
	 * 
	 * @param typeId 分类ID, null为全部分类
	 * @return Request
	 */
	public static Request createFollowMsgListRequest(final Integer typeId) {
		Request request = new Request(7005);
		request.setRequestPath("/api/game.msg.getFollowMsgList");
		// A null typeId leaves the typeId key out entirely instead of sending a null value. A
		// non-null value is unboxed and sent as an int.
		if (typeId != null) {
			request.put("typeId", typeId.intValue());
		}
		// Both cache flags are cleared after the optional param, so the message list is configured
		// without caching whatever typeId is.
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 关注游戏
	 * 
	 * @param gameIds
	 * @return Request
	 */
	public static Request createFollowGameRequest(final String gameIds) {
		// gameIds is one string. Follow and unfollow use the same key and differ only by path and
		// id; neither sets any cache options.
		Request request = new Request(7000);
		request.setRequestPath("/api/user.follow.followGame");
		request.put("gameIds", gameIds);
		return request;
	}

	/**
	 * 取消关注游戏
	 * 
	 * @param gameIds
	 * @return Request
	 */
	public static Request createUnfollowGameRequest(final String gameIds) {
		Request request = new Request(7001);
		request.setRequestPath("/api/user.follow.unFollowGame");
		request.put("gameIds", gameIds);
		return request;
	}

	/**
	 * 获取已关注游戏列表
	 * @return Request
	 */
	public static Request createFollowListRequest() {
		// No params and no cache settings, so Request's defaults decide caching for the follow
		// list.
		Request request = new Request(7002);
		request.setRequestPath("/api/user.follow.getFollowList");
		return request;
	}

	/**
	 * 获取关注游戏操作记录列表
	 * 
	 * @param lastTime 时间戳
	 * @return Request
	 */
	public static Request createFollowOperationListRequest(final long lastTime) {
		// lastTime is sent as a long here, while createConfigListRequest and
		// createIncrCountRequest take their lastTime as a String.
		Request request = new Request(7003);
		request.setRequestPath("/api/user.follow.getFollowOperationList");
		request.put("lastTime", lastTime);
		return request;
	}

	/**
	 * 合并请求，缓存5min
	 * @return Request
	 */
	public static Request createCombineRequest10005() {
		// The cache time is 300, like the common lookups, but the data cache is also on. The
		// setters run in a different order from the other combine builders, but the same three
		// settings are made.
		Request request = new Request(10005);
		request.setRequestPath("/combine");
		request.setDataCacheEnabled(true);
		request.setMemoryCacheEnabled(true);
		request.setCacheTime(300);
		return request;
	}

	/**
	 * 按游戏id的合并请求，缓存10min
	 * 
	 * @param gid 游戏id
	 * @return Request
	 */
	public static Request createCombineGameRequest(final int gid) {
		// gid is the only param, sent as an int, with both caches on and a cache time of 600.
		Request request = new Request(7101);
		request.setRequestPath("/combine");
		request.put("gid", gid);
		request.setCacheTime(600);
		request.setMemoryCacheEnabled(true);
		request.setDataCacheEnabled(true);
		return request;
	}

	/**
	 * 获取服务器生成的session
	 * 
	 * @param sid sid
	 * @param timeout timeout
	 * @return Request
	 */
	public static Request createSessionRequest(final String sid, final int timeout) {
		// No request path is set; only sid and timeout are put, with timeout as an int.
		Request request = new Request(10001);
		request.put("sid", sid);
		request.put("timeout", timeout);
		return request;
	}

	/**
	 * Returns a bare Request with only its id: no path, params or cache settings.
	 * createEmptyRequest1003, createEmptyRequest1005, createEmptyRequest1006 and
	 * createEmptyRequest10010 follow the same pattern with their own ids.
	 */
	public static Request createEmptyRequest10003() {
		return new Request(10003);
	}

	/**
	 * 通知中心检查
	 * 
	 * @param uuid 校验码
	 * @param ucid ucid
	 * @param nt nt值
	 * @return Request
	 */
	public static Request createNotifyCheckRequest(final String uuid, final int ucid, final String nt) {
		// ucid is an int here, while most builders take ucid as a long. Both caches are turned off
		// after the three params are put.
		Request request = new Request(8000);
		request.setRequestPath("/api/notify.check");
		request.put("uuid", uuid);
		request.put("ucid", ucid);
		request.put("nt", nt);
		request.setDataCacheEnabled(false);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	/**
	 * 上传用户已安装应用数据
	 * @param data
	 * @return Request
	 */
	public static Request createAppListUploadRequest(final String data) {
		// The installed-app data is sent as one string, with default caching.
		Request request = new Request(8001);
		request.setRequestPath("/api/client.upload.applist");
		request.put("data", data);
		return request;
	}

	/**
	 * 合并请求11001
	 * 
	 * @param position 未使用
	 * @return Request
	 */
	public static Request createCombineRequest11001(final long position) {
		// Only the id and the /combine path are set; no params or cache options.
		Request request = new Request(11001);
		request.setRequestPath("/combine");
		return request;
	}

	/**
	 * 合并请求，带最后请求时间
	 * 
	 * @param gameIds 游戏id序列
	 * @param gameInfoList 游戏信息序列
	 * @param lastTime 最后请求时间
	 * @return Request
	 */
	public static Request createCombineLastTimeRequest(final String gameIds, final String gameInfoList, final long lastTime) {
		// lastTime is put as a long, together with the two game strings. Caching is left at the
		// defaults.
		Request request = new Request(1002);
		request.setRequestPath("/combine");
		request.put("lastTime", lastTime);
		request.put("gameIds", gameIds);
		request.put("gameInfoList", gameInfoList);
		return request;
	}

	public static Request createEmptyRequest1003() {
		return new Request(1003);
	}

	/**
	 * 新游戏推广信息
	 * 
	 * @param gameIds 游戏序列
	 * @param gameInfoList 游戏版本记录序列
	 * @return Request
	 */
	public static Request createCombineNewGameSourceRequest(final String gameIds, final String gameInfoList) {
		// No request path is set here, unlike the other combine-style builders. The two game
		// strings use GameListUpdateOperation's key constants, and new_game_source is always the
		// int 1.
		Request request = new Request(1004);
		request.put(GameListUpdateOperation.gameIdsKey, gameIds);
		request.put(GameListUpdateOperation.gameListKey, gameInfoList);
		request.put("new_game_source", 1);
		return request;
	}

	/**
	 * 上传基本信息
	 * 
	 * @param imsi
	 * @param build
	 * @param initState
	 * @return Request
	 */
	public static Request createUploadInfoRequest(final String imsi, //
			final String build, final int initState) {
		// initState goes as an int. imsi and build are taken from the caller here rather than read
		// through AppInfoUtil and resources as createDebugLogRequest does.
		Request request = new Request(8002);
		request.setRequestPath("/api/client.upload.info");
		request.put("imsi", imsi);
		request.put("build", build);
		request.put("initState", initState);
		return request;
	}

	/**
	 * 上传启动时间
	 * @param launchTime
	 * @return Request
	 */
	public static Request createUploadLaunchTimeRequest(final long launchTime) {
		// launchTime is put as a long; no caching options are set.
		Request request = new Request(8003);
		request.setRequestPath("/api/client.upload.launchTime");
		request.put("launchTime", launchTime);
		return request;
	}

	public static Request createEmptyRequest1005() {
		return new Request(1005);
	}

	public static Request createEmptyRequest1006() {
		return new Request(1006);
	}

	public static Request createEmptyRequest10010() {
		return new Request(10010);
	}

	/**
	 * 开屏列表
	 * @return Request
	 */
	public static Request createSplashListRequest() {
		// No params or cache settings; only the path and the id.
		Request request = new Request(8004);
		request.setRequestPath("/api/client.basic.getSplashList");
		return request;
	}

	/**
	 * 启动加载列表合并
	 * @return Request
	 */
	public static Request createCombineAllRequest10012() {
		// Builds the combine payload first. CombineRequestFactory.buildUserSummaryRequests
		// supplies the list of sub-requests, which is attached to a new CombineRequestInfo and
		// sent as server_request_info. combineMode is not set by this method.
		CombineRequestInfo combineRequestInfo = new CombineRequestInfo();
		combineRequestInfo.combineRequestInfos = CombineRequestFactory.buildUserSummaryRequests();
		// The id 10012 is also used by createCombineListRequest, which fills the same kind of
		// payload from entries and a mode the caller supplies.
		Request request = new Request(10012);
		request.setRequestPath("/combine");
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 *  顺序合并签到
	 *  @return Request
	 */
	public static Request createCombineSerialRequest10013() {
		Request request = new Request(10013);
		request.setRequestPath("/combine");
		// buildCheckInInfo returns a whole CombineRequestInfo. Setting combineMode afterwards
		// forces serial mode whatever the builder put there. The 10014, 10015 and 10016 builders
		// repeat this step with their own factory methods.
		CombineRequestInfo combineRequestInfo = CombineRequestFactory.buildCheckInInfo();
		combineRequestInfo.combineMode = "serial";
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * 根据是快速登陆还是普通登陆，启动不同的合并请求
	 * 
	 * @param isFast 
	 * @param fastText
	 * @return Request
	 */
	public static Request createCombineSerialRequest10014(final boolean isFast, final String fastText) {
		Request request = new Request(10014);
		request.setRequestPath("/combine");
		// isFast and fastText are handed to buildLaunchInfo, which decides the sub-requests. This
		// method only forces serial mode and wraps the result.
		CombineRequestInfo combineRequestInfo = CombineRequestFactory.buildLaunchInfo(isFast, fastText);
		combineRequestInfo.combineMode = "serial";
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * 通过ucid获取头像
	 * 
	 * @param ucid
	 * @return Request
	 */
	public static Request createCombineSerialRequest10015(final String ucid) {
		Request request = new Request(10015);
		request.setRequestPath("/combine");
		// The ucid string is passed to buildAvatarInfo, and the resulting payload is switched to
		// serial mode before it is put.
		CombineRequestInfo combineRequestInfo = CombineRequestFactory.buildAvatarInfo(ucid);
		combineRequestInfo.combineMode = "serial";
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * 顺序合并名称获取
	 * 
	 * @param userName
	 * @return Request
	 */
	public static Request createCombineSerialRequest10016(final String userName) {
		Request request = new Request(10016);
		request.setRequestPath("/combine");
		// userName is passed to buildUserNameInfo; the same serial override and
		// server_request_info key are used as in the other serial combine builders.
		CombineRequestInfo combineRequestInfo = CombineRequestFactory.buildUserNameInfo(userName);
		combineRequestInfo.combineMode = "serial";
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * 获取特权信息
	 * 
	 * @param level 等级设置
	 * @return Request
	 */
	public static Request createPrivilegeInfoRequest(final int level) {
		// level is sent as an int; no cache settings are made.
		Request request = new Request(10017);
		request.setRequestPath("/api/user.privilege.getPrivilegeInfo");
		request.put("level", level);
		return request;
	}

	/**
	 * 合并请求，根据传入的信息加入不同的请求
	 * 
	 * @param requestInfos 请求信息
	 * @param combineMode 合并模式
	 * @return Request
	 */
	public static Request createCombineListRequest(final ArrayList<CombineRequest> requestInfos, final String combineMode) {
		// The caller's list object itself becomes combineRequestInfos, and combineMode is taken as
		// given, so a null mode stays null on the payload. This shares id 10012 with
		// createCombineAllRequest10012.
		CombineRequestInfo combineRequestInfo = new CombineRequestInfo();
		combineRequestInfo.combineRequestInfos = requestInfos;
		combineRequestInfo.combineMode = combineMode;
		Request request = new Request(10012);
		request.setRequestPath("/combine");
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * 查看帖子内容
	 * 
	 * @param pid
	 * @param tid
	 * @param page 页码
	 * @param size 每页大小
	 * @param needThread 是否需要贴子信息
	 * @param rsort 是否需要反序
	 * @return Request
	 */
	public static Request createViewThreadRequest(final int pid, final int tid, //
			final int page, final int size, //
			final int needThread, final int rsort) {
		Request request = new Request(12001);
		// Only the memory cache is switched off; the data cache keeps its default. needThread and
		// rsort are sent as ints exactly as given.
		request.setMemoryCacheEnabled(false);
		request.setRequestPath("/api/forum.client.viewThread");
		request.put("pid", pid);
		request.put("tid", tid);
		request.put("page", page);
		request.put("size", size);
		request.put("needThread", needThread);
		request.put("rsort", rsort);
		return request;
	}

	/**
	 * 板块搜索帖子
	 * 
	 * @param fid 论坛板块ID
	 * @param keyword 搜索关键字
	 * @param offset 页码
	 * @return Request
	 */
	public static Request createForumSearchRequest(final int fid, //
			final String keyword, //
			final int offset) {
		Request request = new Request(12002);
		request.setRequestPath("/api/forum.client.search");
		request.put("fid", fid);
		request.put("keyword", keyword);
		// The parameter named offset is sent under the key page. createBoardSearchRequest and
		// createFavoriteTopicsByUserRequest do the same.
		request.put("page", offset);
		return request;
	}

	/**
	 * 获取关注的游戏最新论坛消息列表
	 * @return Request
	 */
	public static Request createForumMsgListRequest() {
		// No params and no cache settings for the forum message list.
		Request request = new Request(12003);
		request.setRequestPath("/api/forum.msg.getForumMsgList");
		return request;
	}

	/**
	 * 获取版块主题列表
	 * @param gameId 游戏ID
	 * @param fid 版块ID
	 * @param typeId 分类ID
	 * @param typeType
	 * @param page 页数
	 * @param size 列表数
	 * @return Request
	 */
	public static Request createForumDisplayRequest(final long gameId, final int fid, final int typeId, //
			final String typeType, final int page, final int size) {
		// gameId is a long here, while the posting builders below, such as createCheckPostRequest
		// and createNewThreadRequest, take it as an int. typeType is a string and the rest are
		// ints.
		Request request = new Request(12004);
		request.setRequestPath("/api/forum.client.forumDisplay");
		request.put("gameId", gameId);
		request.put("fid", fid);
		request.put("typeId", typeId);
		request.put("typeType", typeType);
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	/**
	 * 查看主题
	 * @param tid 主题id
	 * @param pid
	 * @param url 主题原文地址
	 * @return Request
	 */
	public static Request createThreadInfoRequest(final int tid, final int pid, final String url) {
		// tid and pid are ints and url a string; all three are always put.
		Request request = new Request(12005);
		request.setRequestPath("/api/forum.topic.getThreadInfo");
		request.put("tid", tid);
		request.put("pid", pid);
		request.put("url", url);
		return request;
	}

	/**
	 * 更多评论
	 * @param pid
	 * @param postPos 评论楼层
	 * @return Request
	 */
	public static Request createCommentMoreRequest(final int pid, final int postPos) {
		// pid and postPos are ints, with no cache settings.
		Request request = new Request(12006);
		request.setRequestPath("/api/forum.topic.getCommentMore");
		request.put("pid", pid);
		request.put("postPos", postPos);
		return request;
	}

	/**
	 * 发帖检查
	 * @param fid 论坛板块ID
	 * @param gameId 游戏id
	 * @param type 类型
	 * @param tid 主题id
	 * @return Request
	 */
	public static Request createCheckPostRequest(final int fid, final int gameId, //
			final int type, final int tid) {
		// fid, gameId, type and tid are all ints. Like most forum builders this one leaves caching
		// at the defaults.
		Request request = new Request(12008);
		request.setRequestPath("/api/forum.client.checkPost");
		request.put("fid", fid);
		request.put("gameId", gameId);
		request.put("type", type);
		request.put("tid", tid);
		return request;
	}

	/**
	 * 根据板块id或链接获取游戏id
	 * 
	 * @param fid
	 * @param url
	 * @return Request
	 */
	public static Request createGameIdByFidRequest(final int fid, //
			final String url) {
		// Both fid and url are put on every call; neither is checked or left out.
		Request request = new Request(12007);
		request.setRequestPath("/api/forum.board.getGameIdByFid");
		request.put("fid", fid);
		request.put("url", url);
		return request;
	}

	/**
	 * 新帖
	 * 
	 * @param gameId 游戏ID
	 * @param fid 板块ID
	 * @param subject 标题
	 * @param message 内容
	 * @param aids 附件ID
	 * @param captchaKey
	 * @param captcha
	 * @return Request
	 */
	public static Request createNewThreadRequest(final int gameId, final int fid, //
			final String subject, final String message, final String aids, //
			final String captchaKey, final String captcha) {
		// aids is one string of attachment ids. captchaKey and captcha travel with the post
		// itself, sent as given.
		Request request = new Request(12009);
		request.setRequestPath("/api/forum.client.newThread");
		request.put("gameId", gameId);
		request.put("fid", fid);
		request.put("subject", subject);
		request.put("message", message);
		request.put("aids", aids);
		request.put("captchaKey", captchaKey);
		request.put("captcha", captcha);
		return request;
	}

	/**
	 * 新回复
	 * @param gameId
	 * @param fid
	 * @param tid
	 * @param message
	 * @param aids
	 * @param captchaKey
	 * @param captcha
	 * @return Request
	 */
	public static Request createNewReplyRequest(final int gameId, final int fid, //
			final int tid, final String message, final String aids, //
			final String captchaKey, final String captcha) {
		// Uses the same fields as createNewThreadRequest, except that tid replaces subject.
		Request request = new Request(12013);
		request.setRequestPath("/api/forum.client.newReply");
		request.put("gameId", gameId);
		request.put("fid", fid);
		request.put("tid", tid);
		request.put("message", message);
		request.put("aids", aids);
		request.put("captchaKey", captchaKey);
		request.put("captcha", captcha);
		return request;
	}

	/**
	 * 删除主题
	 * 
	 * @param tid 主题ID
	 * @return Request
	 */
	public static Request createDeleteThreadRequest(final int tid) {
		// Only the thread id is sent, as an int.
		Request request = new Request(12010);
		request.setRequestPath("/api/forum.client.deleteThread");
		request.put("tid", tid);
		return request;
	}

	/**
	 * 删除回复
	 * @param pid
	 * @param tid
	 * @return Request
	 */
	public static Request createDeleteReplyRequest(final int pid, final int tid) {
		// Both pid and tid are sent as ints.
		Request request = new Request(12011);
		request.setRequestPath("/api/forum.client.deleteReply");
		request.put("pid", pid);
		request.put("tid", tid);
		return request;
	}

	/**
	 * 删除点评
	 * @param fid
	 * @param pid
	 * @param cid
	 * @return Request
	 */
	public static Request createDeleteCommentRequest(final int fid, //
			final int pid, final int cid) {
		// fid, pid and cid are all ints; no cache settings.
		Request request = new Request(12012);
		request.setRequestPath("/api/forum.topic.deleteComment");
		request.put("fid", fid);
		request.put("pid", pid);
		request.put("cid", cid);
		return request;
	}

	/**
	 * 新点评
	 * @param fid
	 * @param gameId
	 * @param tid
	 * @param pid
	 * @param message
	 * @param toUcid
	 * @param captchaKey
	 * @param captcha
	 * @return Request
	 */
	public static Request createNewCommentRequest(final int fid, final int gameId, //
			final int tid, final int pid, final String message, final int toUcid, //
			final String captchaKey, final String captcha) {
		// toUcid is an int here, unlike the long ucid used by the friend and guild builders. The
		// captcha pair is sent with the comment.
		Request request = new Request(12014);
		request.setRequestPath("/api/forum.client.newComment");
		request.put("fid", fid);
		request.put("gameId", gameId);
		request.put("tid", tid);
		request.put("pid", pid);
		request.put("message", message);
		request.put("toUcid", toUcid);
		request.put("captchaKey", captchaKey);
		request.put("captcha", captcha);
		return request;
	}

	/**
	 * 上传图片
	 * 
	 * @param gameId
	 * @param filename
	 * @param filedesc
	 * @param filetype
	 * @param filesize
	 * @param fileUri
	 * @return Request
	 */
	public static Request createUploadImageRequest(final int gameId, final String filename, //
			final String filedesc, final String filetype, //
			final int filesize, final Uri fileUri) {
		// The file is passed as a Uri object under fileUri rather than as bytes or a path string,
		// and gameId goes under the lower-case key gameid. Both caches are disabled after the
		// params are put.
		Request request = new Request(12016);
		request.setRequestPath("/api/forum.topic.uploadImage");
		request.put("gameid", gameId);
		request.put("filename", filename);
		request.put("filedesc", filedesc);
		request.put("filetype", filetype);
		request.put("filesize", filesize);
		request.put("fileUri", fileUri);
		request.setDataCacheEnabled(false);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	/**
	 * 搜索
	 * @param summit
	 * @param keyword
	 * @param offset 页码
	 * @return Request
	 */
	public static Request createBoardSearchRequest(final int summit, final String keyword, //
			final int offset) {
		// summit is an int, and offset is sent under page.
		Request request = new Request(12018);
		request.setRequestPath("/api/forum.board.search");
		request.put("summit", summit);
		request.put("keyword", keyword);
		request.put("page", offset);
		return request;
	}

	/**
	 * 收藏/取消收藏主题
	 * 
	 * @param tid 主题ID
	 * @param isdel 是否取消
	 * @return Request
	 */
	public static Request createFavoriteThreadRequest(final int tid, final int isdel) {
		// isdel is an int flag; this one method and path serve both adding and removing a
		// favourite thread.
		Request request = new Request(12019);
		request.setRequestPath("/api/forum.client.favthread");
		request.put("tid", tid);
		request.put("isdel", isdel);
		return request;
	}

	/**
	 * 获取用户发帖列表
	 * 
	 * @param page 页码
	 * @param ucid
	 * @return Request
	 */
	public static Request createTopicsByUserRequest(final int page, final long ucid) {
		// page is an int and ucid a long.
		Request request = new Request(12020);
		request.setRequestPath("/api/forum.topic.getTopicsByUser");
		request.put("page", page);
		request.put("ucid", ucid);
		return request;
	}

	/**
	 * No params. Both caches are on with 60 * 60 * 24 = 86400, the longest cache time in this
	 * class and 24 times the 3600 of the hourly combine request.
	 */
	public static Request createAboutInfoRequest() {
		Request request = new Request(11002);
		request.setRequestPath("/api/client.basic.getAboutInfo");
		request.setMemoryCacheEnabled(true);
		request.setDataCacheEnabled(true);
		request.setCacheTime(60 * 60 * 24);
		return request;
	}

	/**
	 * 获取帮会下的职称
	 * 
	 * @param guildId 工会ID
	 * @return Request
	 */
	public static Request createAdminTitlesRequest(final long guildId) {
		// guildId goes as a long. Both cache flags are cleared, and a cache time of 60 * 5 = 300
		// is set as well.
		Request request = new Request(50032);
		request.setRequestPath("/api/guild.basic.getAdminTitles");
		request.put("guildId", guildId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.setCacheTime(60 * 5);
		return request;
	}

	/**
	 * 设置帮会下的职称
	 * 
	 * @param guildId
	 * @param titles
	 * @return Request
	 */
	public static Request createSetAdminTitlesRequest(final long guildId, //
			final ArrayList<AdminTitle> titles) {
		Request request = new Request(50033);
		request.setRequestPath("/api/guild.basic.setAdminTitles");
		request.put("guildId", guildId);

		// Serialises the titles into a JSON array with one object per AdminTitle, holding level
		// from getLevel and title from getName. The array's text is then put as list, so an empty
		// list sends "[]".
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		// A null titles list throws NullPointerException at this loop, before any list param is
		// put.
		for (AdminTitle title : titles) {
			jsonObject = new JSONObject();
			JsonUtils2.put(jsonObject, "level", title.getLevel());
			JsonUtils2.put(jsonObject, "title", title.getName());
			jsonArray.put(jsonObject);
		}

		request.put("list", jsonArray.toString());
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.setCacheTime(60 * 5);
		return request;
	}

	/**
	 * 获取帮会下的称谓
	 * 
	 * @param guildId 工会ID
	 * @return Request
	 */
	public static Request createMemberTitlesRequest(final long guildId) {
		// Same settings as createAdminTitlesRequest, but for member titles.
		Request request = new Request(50034);
		request.setRequestPath("/api/guild.basic.getMemberTitles");
		request.put("guildId", guildId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.setCacheTime(60 * 5);
		return request;
	}

	/**
	 * 设置帮会下的称谓
	 * 
	 * @param guildId
	 * @param titles
	 * @return Request
	 */
	public static Request createSetMemberTitlesRequest(long guildId, //
			ArrayList<AdminTitle> titles) {
		// Same body as createSetAdminTitlesRequest, including the AdminTitle type and the level
		// and title keys; only the id and the path differ.
		Request request = new Request(50035);
		request.setRequestPath("/api/guild.basic.setMemberTitles");
		request.put("guildId", guildId);

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		for (AdminTitle title : titles) {
			jsonObject = new JSONObject();
			JsonUtils2.put(jsonObject, "level", title.getLevel());
			JsonUtils2.put(jsonObject, "title", title.getName());
			jsonArray.put(jsonObject);
		}

		request.put("list", jsonArray.toString());
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.setCacheTime(60 * 5);
		return request;
	}

	/**
	 * The caller's string is used directly as the request path; no params or cache settings are
	 * added.
	 */
	public static Request createRawPathRequest11003(String jsonUrl) {
		Request request = new Request(11003);
		request.setRequestPath(jsonUrl);
		return request;
	}

	/**
	 * 获取用户回复列表
	 * 
	 * @param page 页码
	 * @param ucid 
	 * @return Request
	 */
	public static Request createRepliesByUserRequest(final int page, final long ucid) {
		// page is an int and ucid a long, the same as the topics-by-user request with a different
		// path and id.
		Request request = new Request(12021);
		request.setRequestPath("/api/forum.topic.getRepliesByUser");
		request.put("page", page);
		request.put("ucid", ucid);
		return request;
	}

	/**
	 * 获取用户收藏主题帖子列表
	 * @param offset 页码
	 * @return Request
	 */
	public static Request createFavoriteTopicsByUserRequest(final int offset) {
		// Sends only page, taken from the parameter named offset.
		Request request = new Request(12022);
		request.setRequestPath("/api/forum.topic.getFavoriteTopicsByUser");
		request.put("page", offset);
		return request;
	}

	/**
	 * 查询板块信息
	 * @param fid
	 * @return Request
	 */
	public static Request createForumInfoByFidRequest(final int fid) {
		// Only fid is sent, as an int.
		Request request = new Request(12023);
		request.setRequestPath("/api/forum.board.getForumInfoByFid");
		request.put("fid", fid);
		return request;
	}

	/**
	 * 查询消息盒子列表
	 * 
	 * @param page 页码
	 * @param size 每页大小
	 * @return Request
	 */
	public static Request createMessageListByUserRequest(final int page, //
			final int size) {
		// page and size are ints, with default caching.
		Request request = new Request(12024);
		request.setRequestPath("/api/forum.message.getListByUser");
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	/**
	 * 清空消息盒子列表
	 * 
	 * @param id
	 * @return Request
	 */
	public static Request createClearMessageByUserRequest(final int id) {
		// id is an int, sent as the only param.
		Request request = new Request(12025);
		request.setRequestPath("/api/forum.message.clearByUser");
		request.put("id", id);
		return request;
	}

	/**
	 * 获取黑名单列表
	 * 
	 * @param guildId
	 * @param page
	 * @param size
	 * @return Request
	 */
	public static Request createBlacklistRequest(final long guildId, final int page, //
			final int size) {
		Request request = new Request(50010);
		request.setRequestPath("/api/guild.member.listBlacklist");
		// guildId is converted with String.valueOf here and in the two member-removal builders
		// below, while most guild builders put it as a long.
		request.put("guildId", String.valueOf(guildId));
		request.put("page", page);
		request.put("size", size);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 从黑名单中删除成员
	 * 
	 * @param guildId
	 * @param ucidList
	 * @return Request
	 */
	public static Request createDelBlacklistRequest(final long guildId, final List<Long> ucidList) {
		Request request = new Request(50011);
		request.setRequestPath("/api/guild.member.mng.delBlacklist");
		request.put("guildId", String.valueOf(guildId));
		// Builds a JSON array of the Long ids and sends its text; for example, a list of 1001 and
		// 1002 sends "[1001,1002]". A null list throws NullPointerException at the loop.
		JSONArray jsonArray = new JSONArray();
		for (Long ucid : ucidList) {
			jsonArray.put(ucid);
		}
		request.put("ucidList", jsonArray.toString());
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 删除成员
	 * 
	 * @param guildId
	 * @param ucidList
	 * @param isBlack 是否加入黑名单
	 * @return Request
	 */
	public static Request createDeleteMembersRequest(final long guildId, //
			final List<Long> ucidList, final boolean isBlack) {
		Request request = new Request(50012);
		request.setRequestPath("/api/guild.member.mng.delete");
		request.put("guildId", String.valueOf(guildId));
		JSONArray jsonArray = new JSONArray();
		for (Long ucid : ucidList) {
			jsonArray.put(ucid);
		}
		request.put("ucidList", jsonArray.toString());
		// isBlack is sent as 1 or 0, not as a boolean. The ucid list is serialised the same way as
		// in createDelBlacklistRequest.
		request.put("isAddToBlacklist", isBlack ? 1 : 0);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 更新公会信息
	 * 
	 * @param guildInfo
	 * @return Request
	 */
	public static Request createUpdateGuildRequest(final GuildInfo guildInfo) {
		Request request = new Request(50036);
		request.setRequestPath("/api/guild.basic.updateGuild");
		// The GuildInfo object itself is put under guildInfo; no fields are pulled out of it here.
		request.put("guildInfo", guildInfo);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 我的帮会信息
	 * 
	 * @param ucId
	 * @return Request
	 */
	public static Request createMyGuildInfoRequest(final int ucId) {
		Request request = new Request(50005);
		request.setRequestPath("/api/guild.basic.getMyGuildInfo");
		// ucId is an int here and goes under the key ucId with a capital I, while most builders
		// use ucid.
		request.put("ucId", ucId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 同意好友请求
	 * 
	 * @param ucId 
	 * @return Request
	 */
	public static Request createAcceptFriendRequest(final long ucId) {
		Request request = new Request(41002);
		request.setRequestPath("/api/friend.basic.accept");
		// The parameter ucId is sent under the lower-case key ucid.
		request.put("ucid", ucId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 回复好友请求
	 * 
	 * @param ucId 
	 * @param msg
	 * @return Request
	 */
	public static Request createReplyFriendRequest(final long ucId,final String msg) {
		Request request = new Request(41003);
		request.setRequestPath("/api/friend.basic.reply");
		request.put("ucid", ucId);
		// msg is put as given alongside the long ucid.
		request.put("msg", msg);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 帮会合并请求
	 * 
	 * @param guildId
	 * @return Request
	 */
	public static Request createCombineGuildRequest50058(final long guildId) {
		// A /combine call with flat params: only guildId, with both caches off.
		Request request = new Request(50058);
		request.setRequestPath("/combine");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * 获取某个成员的权限
	 * 
	 * @param guildId
	 * @param ucId
	 * @return Request
	 */
	public static Request createOthersPrivilegeRequest(final long guildId, final long ucId) {
		// guildId and ucid are both longs, with both caches off.
		Request request = new Request(50002);
		request.setRequestPath("/api/guild.member.listOthersPrivilege");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("ucid", ucId);
		return request;
	}

	/**
	 * 发送小号信息
	 * 
	 * @param guildId
	 * @param content
	 * @param targetIdsArr
	 * @return Request
	 */
	public static Request createSendTrumpetRequest(final long guildId, final String content, //
			final JSONArray targetIdsArr) {
		Request request = new Request(50006);
		request.setRequestPath("/api/guild.basic.sendTrumpet");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("content", content);
		// targetIdsArr must not be null, since its toString text is what gets sent as targetIds.
		request.put("targetIds", targetIdsArr.toString());
		return request;
	}

	/**
	 * 获取小号信息
	 * 
	 * @param guildId
	 * @return Request
	 */
	public static Request createTrumpetInfoRequest(final long guildId) {
		// guildId is the only param, with both caches off.
		Request request = new Request(50070);
		request.setRequestPath("/api/guild.basic.getTrumpetInfo");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * 发布公告
	 * 
	 * @param guildId
	 * @param content
	 * @return Request
	 */
	public static Request createPublishNoticeRequest(final long guildId, //
			final String content) {
		// content is put as given with the guild id.
		Request request = new Request(50007);
		request.setRequestPath("/api/guild.notice.publish");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("content", content);
		return request;
	}

	/**
	 * 获取公会公告列表
	 * 
	 * @param guildId 公会ID
	 * @return Request
	 */
	public static Request createNoticeListByGuildRequest(final long guildId) {
		// guildId is the only param for the notice list.
		Request request = new Request(50008);
		request.setRequestPath("/api/guild.notice.list");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * 删除公告信息
	 * 
	 * @param guildId
	 * @param noticeId
	 * @return Request
	 */
	public static Request createDeleteNoticeRequest(final long guildId, final long noticeId) {
		// guildId and noticeId are both longs.
		Request request = new Request(50065);
		request.setRequestPath("/api/guild.notice.delete");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("noticeId", noticeId);
		return request;
	}

	/**
	 * 修改公告信息
	 * 
	 * @param guildId
	 * @param noticeId
	 * @param content
	 * @return Request
	 */
	public static Request createUpdateNoticeRequest(final long guildId, //
			final long noticeId, final String content) {
		// Same keys as the delete request, plus the new content.
		Request request = new Request(50066);
		request.setRequestPath("/api/guild.notice.update");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("noticeId", noticeId);
		request.put("content", content);
		return request;
	}

	/**
	 * 获取公会下某种角色的组列表
	 * 
	 * @param guildId
	 * @param roleType
	 * @return Request
	 */
	public static Request createGuildGroupListRequest(final long guildId, final int roleType) {
		Request request = new Request(50009);
		request.setRequestPath("/api/guild.group.basic.guildGroupList");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		// roleType is sent under the key type.
		request.put("type", roleType);
		return request;
	}

	/**
	 * 申请帮会礼包列表
	 * 
	 * @param guildId
	 * @param page
	 * @param size
	 * @return Request
	 */
	public static Request createApplyGiftListRequest(final long guildId, final int page, //
			final int size) {
		// guildId is a long, and page and size are ints, sent as given.
		Request request = new Request(50030);
		request.setRequestPath("/api/guild.todo.applyGiftList");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	/**
	 * 申请入会请求列表
	 * 
	 * @param guildId
	 * @param page
	 * @param size
	 * @return Request
	 */
	public static Request createJoinGuildListRequest(final long guildId, final int page, //
			final int size) {
		// Same paging params as the gift-apply list, on the join-request path.
		Request request = new Request(50031);
		request.setRequestPath("/api/guild.todo.joinGuildList");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	/**
	 * 处理入会请求
	 * 
	 * @param guildId
	 * @param ids
	 * @param result
	 * @param isBlack
	 * @return Request
	 */
	public static Request createJoinGuildApprovalRequest(final long guildId, final String ids, //
			final int result, final int isBlack) {
		// ids is a single string, and result and isBlack are ints passed as given. The
		// boolean-to-1/0 conversion done in createDeleteMembersRequest is left to the caller here.
		Request request = new Request(50050);
		request.setRequestPath("/api/guild.todo.joinGuildApproval");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("ids", ids);
		request.put("result", result);
		request.put("isBlack", isBlack);
		return request;
	}

	/**
	 * 获取退团列表
	 * 
	 * @param ucid
	 * @return Request
	 */
	public static Request createQuitListRequest(final long ucid) {
		// ucid is the only param, as a long.
		Request request = new Request(50067);
		request.setRequestPath("/api/guild.member.quitList");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("ucid", ucid);
		return request;
	}

	/**
	 * 接收或者拒绝帮会礼包申请
	 * 
	 * @param todoIds
	 * @param type
	 * @return Request
	 */
	public static Request createApplyGiftApprovalRequest(final String todoIds, final int type) {
		Request request = new Request(50051);
		request.setRequestPath("/api/guild.todo.applyGiftApproval");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("todoIds", todoIds);
		request.put("type", type);
		return request;
	}

	/**
	 * 取消入驻游戏
	 * 
	 * @param guildId
	 * @param gameId
	 * @param isCost
	 * @return Request
	 */
	public static Request createCancelSettleGameRequest(final long guildId, //
			final long gameId, final int isCost) {
		// isCost is an int flag sent with the two ids.
		Request request = new Request(50020);
		request.setRequestPath("/api/guild.game.mng.cancelSettleGame");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("gameId", gameId);
		request.put("isCost", isCost);
		return request;
	}

	/**
	 * 入驻游戏
	 * 
	 * @param guildId
	 * @param gameIds
	 * @return Request
	 */
	public static Request createSettleGameRequest(final long guildId, final String gameIds) {
		// gameIds is one string, in whatever format the caller built.
		Request request = new Request(50022);
		request.setRequestPath("/api/guild.game.mng.settleGame");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("gameIds", gameIds);
		return request;
	}

	/**
	 * 任命/取消副会长
	 * @param guildId
	 * @param ucid
	 * @param isVicePresident
	 * @param idList 权限id列表
	 * @return Request
	 */
	public static Request createSetVicePresidentRequest(final long guildId, //
			final long ucid, final boolean isVicePresident, //
			final List<Long> idList) {
		Request request = new Request(50003);
		request.setRequestPath("/api/guild.member.mng.setVicePresident");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("ucid", ucid);
		// isVicePresident becomes 1 or 0.
		request.put("isVicePresident", isVicePresident ? 1 : 0);
		JSONArray jsonArray = new JSONArray();
		// A null idList still sends privilegeIdList, as the empty array text "[]". Otherwise each
		// id is appended in list order.
		if (idList != null) {
			for (Long privilegeId : idList) {
				jsonArray.put(privilegeId);
			}
		}
		request.put("privilegeIdList", jsonArray.toString());
		return request;
	}

	/**
	 * 在帮会中查找成员
	 * 
	 * @param guildId
	 * @param keyword
	 * @param page
	 * @param size
	 * @return Request
	 */
	public static Request createSearchMemberRequest(final long guildId, final String keyword, final int page, //
			final int size) {
		// keyword, page and size are sent with guildId, with both caches off.
		Request request = new Request(50013);
		request.setRequestPath("/api/guild.member.search");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("keyword", keyword);
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	/**
	 * A combine request with flat params. userType goes as typeId, commonUserText as
	 * commonUserSort, and myTypes is put as a boolean under containsMyRoleTypes rather than as the
	 * 1 or 0 ints used elsewhere.
	 */
	public static Request createCombineMemberListRequest(final long guildId, final int userType, final boolean myTypes, //
			final String commonUserText, final int page, final int size) {
		Request request = new Request(50014);
		request.setRequestPath("/combine");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("typeId", userType);
		request.put("commonUserSort", commonUserText);
		request.put("containsMyRoleTypes", myTypes);
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	/**
	 * guildId is the only param, with both caches off.
	 */
	public static Request createSettleGameListRequest(long guildId) {
		Request request = new Request(50023);
		request.setRequestPath("/api/guild.game.mng.settleGameList");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * guildId goes as a long and the keyword as kwds, the same key as the general game search.
	 */
	public static Request createSearchGuildGameRequest(final long guildId, final String key, PageInfo pageInfo) {
		Request request = new Request(50024);
		request.setRequestPath("/api/guild.game.searchGame");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("kwds", key);
		// PageInfo counts pages from zero while the request counts from one: currPage 0 is sent as
		// page 1. A null pageInfo falls back to page 1 with size 10.
		request.put("page", pageInfo == null ? 1 : pageInfo.currPage + 1);
		request.put("size", pageInfo == null ? 10 : pageInfo.size);
		return request;
	}

	/**
	 * Turns the memory cache on but the data cache off, a combination few builders here use.
	 */
	public static Request createGuildGameListRequest(final long guildId) {
		Request request = new Request(50025);
		request.setRequestPath("/api/guild.game.getGameList");
		request.setMemoryCacheEnabled(true);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * 获取贡献信息
	 * 
	 * @param guildId
	 * @return Request
	 */
	public static Request createContributionRequest(final long guildId) {
		// guildId is the only param.
		Request request = new Request(50021);
		request.setRequestPath("/api/guild.game.getContribution");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * 待办事项统计
	 * 
	 * @param guildId
	 * @param dateLine
	 * @return Request
	 */
	public static Request createTodoStatRequest(final long guildId, final long dateLine) {
		// The parameter dateLine is sent under the key dateTime.
		Request request = new Request(50026);
		request.setRequestPath("/api/guild.todo.todoStat");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("dateTime", dateLine);
		return request;
	}

	/**
	 * 成员设置头衔
	 * @param guildId 帮会ID
	 * @param ucid 用户ID
	 * @param p_user_title 用户头衔
	 * @return Request
	 */
	public static Request createSetDesignationRequest(final long guildId, //
			final long ucid, final String p_user_title) {
		// The parameter p_user_title is sent under the key designation.
		Request request = new Request(50027);
		request.setRequestPath("/api/guild.member.mng.setDesignation");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("ucid", ucid);
		request.put("designation", p_user_title);
		return request;
	}

	/**
	 * 验证帮会密码是否正确
	 * 
	 * @param guildId
	 * @param password
	 * @return Request
	 */
	public static Request createValidatePasswordRequest(final long guildId, final String password) {
		Request request = new Request(50039);
		request.setRequestPath("/api/guild.password.validate");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		// The password is put as given, without JsonUtils2.encode.
		request.put("password", password);
		return request;
	}

	/**
	 * 修改帮会密码
	 * 
	 * @param guildId
	 * @param old_password
	 * @param new_password
	 * @return Request
	 */
	public static Request createUpdatePasswordRequest(final long guildId, //
			final String old_password, final String new_password) {
		Request request = new Request(50040);
		request.setRequestPath("/api/guild.password.update");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		// oriPassword is added only when StringUtils.isEmpty rejects old_password. newPassword is
		// always sent, passed through JsonUtils2.encode first.
		if (!StringUtils.isEmpty(old_password)) {
			request.put("oriPassword", JsonUtils2.encode(old_password));
		}
		request.put("newPassword", JsonUtils2.encode(new_password));
		return request;
	}

	/**
	 * 判断帮会是否设置过密码
	 * 
	 * @param guildId
	 * @return Request
	 */
	public static Request createHasSetPasswordRequest(final long guildId) {
		// guildId is the only param, with both caches off.
		Request request = new Request(50041);
		request.setRequestPath("/api/guild.password.hasSetPassword");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * 解散帮会
	 * 
	 * @param guildId
	 * @param password
	 * @return Request
	 */
	public static Request createDismissGuildRequest(final long guildId, final String password) {
		Request request = new Request(50037);
		request.setRequestPath("/api/guild.basic.dismiss");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		// Unlike the update and rename requests, this password is put as given, without
		// JsonUtils2.encode.
		request.put("password", password);
		return request;
	}

	/**
	 * 校验手机验证码
	 * @param mobilePhone
	 * @param code
	 * @return Request
	 */
	public static Request createVerifyMobileCodeRequest(final String mobilePhone, final String code) {
		// mobilePhone goes under mobile and the code as given.
		Request request = new Request(50042);
		request.setRequestPath("/api/user.verify.verifyMobileCode");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("mobile", mobilePhone);
		request.put("code", code);
		return request;
	}

	/** 
	 * 发送验证码
	 * 
	 * @param mobilePhone
	 * @param needCheckMobileExist
	 * @return Request
	 */
	public static Request createSendVerifyCodeRequest(final String mobilePhone, final int needCheckMobileExist) {
		// The int goes under the key exactly as written here, needCheckMoibleExist, which is
		// spelled differently from the parameter name.
		Request request = new Request(50043);
		request.setRequestPath("/api/user.verify.sendVerifyCode");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("mobile", mobilePhone);
		request.put("needCheckMoibleExist", needCheckMobileExist);
		return request;
	}

	/**
	 * No params; both caches are off.
	 */
	public static Request createCheckCanCreateGroupRequest() {
		Request request = new Request(40005);
		request.setRequestPath("/api/group.basic.checkCanCreateNormal");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * The new group name is sent under name.
	 */
	public static Request createNormalGroupRequest(final String newGroupName) {
		Request request = new Request(40000);
		request.setRequestPath("/api/group.basic.createNormal");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("name", newGroupName);
		return request;
	}

	/**
	 * 搜索群
	 * 
	 * @param groupId
	 * @return Request
	 */
	public static Request createGroupSearchRequest(final long groupId) {
		Request request = new Request(40001);
		request.setRequestPath("/api/group.basic.search");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("id", groupId);
		// type is fixed at 1 on every call, and the group id goes under id.
		request.put("type", 1);
		return request;
	}

	/**
	 * 处理入群请求
	 * 
	 * @param ucid
	 * @param groupId
	 * @param applyMsgId
	 * @return Request
	 */
	public static Request createHandleApplyJoinRequest(final int ucid, final long groupId, //
			final String applyMsgId) {
		// ucid is an int here while groupId is a long, and applyMsgId is a string.
		Request request = new Request(40009);
		request.setRequestPath("/api/group.member.handleApplyJoin");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("ucid", ucid);
		request.put("groupId", groupId);
		request.put("applyMsgId", applyMsgId);
		return request;
	}

	/**
	 * 获取群成员列表
	 * 
	 * @param groupId
	 * @param sortord 排序字段
	 * @param size 未使用
	 * @return Request
	 */
	public static Request createGroupMemberListRequest(final long groupId, final int sortord, //
			final int size) {
		Request request = new Request(40008);
		request.setRequestPath("/api/group.member.list");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("groupId", groupId);
		request.put("sortord", sortord);
		return request;
	}

	/**
	 * 获取帮会下的群成员列表
	 * 
	 * @param guildId
	 * @param groupId
	 * @param sortord 排序字段
	 * @param size 前几位
	 * @return Request
	 */
	public static Request createGuildGroupMemberListRequest(final long guildId, final long groupId, //
			final int sortord, final int size) {
		// guildId, groupId, sortord and size are all sent. Both cache flags are off, and a cache
		// time of 60 * 30 = 1800 is set too.
		Request request = new Request(40019);
		request.setRequestPath("/api/guild.group.member.list");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.setCacheTime(60 * 30);
		request.put("guildId", guildId);
		request.put("groupId", groupId);
		request.put("sortord", sortord);
		request.put("size", size);
		return request;
	}

	/**
	 * 群成员合并请求
	 * 
	 * @param groupId
	 * @param ucid
	 * @return Request
	 */
	public static Request createGroupMemberCombineRequest(final long groupId, final long ucid) {
		// A /combine call with flat groupId and ucid params, with both caches off.
		Request request = new Request(40013);
		request.setRequestPath("/combine");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("groupId", groupId);
		request.put("ucid", ucid);
		return request;
	}

	/**
	 * 修改权限等级名称
	 * 
	 * @param groupId
	 * @param level
	 * @param levelName
	 * @return Request
	 */
	public static Request createUpdateLevelNameRequest(final long groupId, final int level, //
			final String levelName) {
		// groupId goes under the key id, as in createLevelNamesRequest.
		Request request = new Request(40022);
		request.setRequestPath("/api/group.basic.updateLevelName");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("id", groupId);
		request.put("level", level);
		request.put("levelName", levelName);
		return request;
	}

	/**
	 * 获取群权限等级名称
	 * 
	 * @param groupId
	 * @return Request
	 */
	public static Request createLevelNamesRequest(final long groupId) {
		// groupId is the only param, under id.
		Request request = new Request(40023);
		request.setRequestPath("/api/group.basic.getLevelNames");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("id", groupId);
		return request;
	}

	/**
	 * Delegates with a null type list, so no typeList param is sent. When isForce is true, the
	 * cache key is then the current ucid alone.
	 */
	public static Request createGroupListRequest(boolean isForce) {
		return createGroupBasicListRequest(null,isForce);
	}

	/**
	 * 群,队伍,部落组合列表
	 * 
	 * @param typeList 类型列表
	 * @param isForce 为true时启用缓存
	 * @return Request
	 */
	public static Request createGroupBasicListRequest(final int[] typeList,boolean isForce) {
		Request request = new Request(40006);
		request.setRequestPath("/api/group.basic.list");
		// isForce drives both cache flags, while the time is always 60 * 10 = 600. With isForce
		// false both caches are off even though a time is set.
		request.setMemoryCacheEnabled(isForce);
		request.setDataCacheEnabled(isForce);
		request.setCacheTime(60 * 10);
		String typeListStr = "";
		// A null or empty typeList leaves both typeListStr and the typeList param unset. Otherwise
		// the ints become a JSON array; for example, {1, 3} gives "[1,3]".
		if (typeList != null && typeList.length > 0) {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < typeList.length; i++) {
				jsonArray.put(typeList[i]);
			}
			typeListStr = jsonArray.toString();
			request.put("typeList", typeListStr);
		}
		// Only a cached request gets a custom key: the current user's ucid followed directly by
		// the type-list text. For example, ucid 123 with [1,3] gives "123[1,3]", which keeps
		// entries apart per user and per type list. This reads the current user info, which must
		// be available at this point.
		if(isForce)
			request.setCacheKey(String.valueOf((long) BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid())+typeListStr);
		return request;
	}

	/**
	 * 获取自动登录地址
	 * @param type
	 * @return Request
	 */
	public static Request createAutoLoginUrlRequest(final String type) {
		Request request = new Request(13000);
		request.setRequestPath("/api/user.pay.upoint.getAutoLoginUrl");
		// type is a string, with both caches off.
		request.put("type", type);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 查询队伍(合并接口，type为0时不传type)
	 * 
	 * @param ucid
	 * @param id
	 * @param type
	 * @return Request
	 */
	public static Request createGroupSearchCombineRequest(final long ucid, final long id, final int type) {
		Request request = new Request(40002);
		request.setRequestPath("/combine");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("groupId", id);
		request.put("ucid", ucid);
		if (type != 0) {
			request.put("type", type);
		}
		// canSearchHidden is always sent as 0; groupId and ucid are always put.
		request.put("canSearchHidden", 0);
		return request;
	}

	/**
	 * 合并请求70001
	 * 
	 * @param lastTid
	 * @return Request
	 */
	public static Request createCombineServerInfoRequest(String lastTid) {
		// buildHomeRequests receives lastTid and returns the sub-request list. combineMode stays
		// unset, as in createCombineAllRequest10012.
		CombineRequestInfo combineRequestInfo = new CombineRequestInfo();
		combineRequestInfo.combineRequestInfos = CombineRequestFactory.buildHomeRequests(lastTid);
		Request request = new Request(70001);
		request.setRequestPath("/combine");
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * @param guildId
	 * @param groupId
	 * @param type
	 * 
	 * @return Request
	 */
	public static Request createGuildGroupBasicRequest(final long guildId, final long groupId, final int type) {
		// guildId, groupId and type are sent, with both caches off.
		Request request = new Request(50044);
		request.setRequestPath("/api/guild.group.basic.get");
		request.put("guildId", guildId);
		request.put("groupId", groupId);
		request.put("type", type);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 群成员合并请求40004
	 * 
	 * @return Request
	 */
	public static Request createGroupMemberCombine40004Request(long ucid, long groupId, //
			long guildId, int style) {
		// The parameter style is sent under the key type.
		Request request = new Request(40004);
		request.setRequestPath("/combine");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("ucid", ucid);
		request.put("groupId", groupId);
		request.put("guildId", guildId);
		request.put("type", style);
		return request;
	}

	/**
	 * 公会下游戏组,按照组类型查找
	 * 
	 * @param guildId 帮会ID
	 * @param type 类型
	 * @param page 页码
	 * @param size 多少个
	 * @return Request
	 */
	public static Request createGuildGroupListPagedRequest(final long guildId, //
			final int type, final int page, final int size) {
		// Same path as createGuildGroupListRequest, but with its own id and added page and size.
		Request request = new Request(50045);
		request.setRequestPath("/api/guild.group.basic.guildGroupList");
		request.put("guildId", guildId);
		request.put("type", type);
		request.put("page", page);
		request.put("size", size);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 设置仓库礼包申请条件
	 * 
	 * @param sceneId
	 * @param assignType
	 * @param condition 申请模式条件,可为null
	 * @return Request
	 */
	public static Request createSetApplyConditionRequest(final String sceneId, final int assignType, final JSONObject condition) {
		Request request = new Request(60002);
		request.setRequestPath("/api/guild.storage.gift.setApplyCondition");
		request.put("sceneId", sceneId);
		request.put("assignType", assignType);
		// A null condition skips the toString call and puts null. Otherwise the object's JSON text
		// is sent.
		request.put("condition", condition != null ? condition.toString() : null);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 合并请求70000
	 * 
	 * @return Request
	 */
	public static Request createCombineServerInfo70000Request() {
		CombineRequestInfo combineRequestInfo = new CombineRequestInfo();
		// Like createCombineServerInfoRequest, but the sub-requests come from
		// buildFullHomeRequests, which takes no lastTid.
		combineRequestInfo.combineRequestInfos = CombineRequestFactory.buildFullHomeRequests();
		Request request = new Request(70000);
		request.setRequestPath("/combine");
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * 礼包申请个数
	 * 
	 * @param sceneId
	 * @param applyCount
	 * @return Request
	 */
	public static Request createApplyCountRequest(final String sceneId, final int applyCount) {
		// Although the path is /combine, the params are flat: sceneId and applyCount, with both
		// caches off.
		Request request = new Request(60014);
		request.setRequestPath("/combine");
		request.put("sceneId", sceneId);
		request.put("applyCount", applyCount);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	public static Request createCheckNeedCaptchaRequest(final String bizParams, final int bizType) {
		// bizParams is a string and bizType an int, both sent as given.
		Request request = new Request(60015);
		request.setRequestPath("/api/guild.captcha.checkNeedCaptcha");
		request.put("bizParams", bizParams);
		request.put("bizType", bizType);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	public static Request createVerifyCaptchaRequest(final String captchaKey, final String captcha) {
		// captchaKey and captcha are sent as given, with both caches off.
		Request request = new Request(60016);
		request.setRequestPath("/api/guild.captcha.verifyCaptcha");
		request.put("captchaKey", captchaKey);
		request.put("captcha", captcha);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 分配礼包
	 * 
	 * @param sceneId
	 * @param ucidList 发放名单
	 * @return Request
	 */
	public static Request createAssignGiftRequest(final String sceneId, final String ucidList) {
		// ucidList is already a string here, unlike createDelBlacklistRequest, which builds the
		// JSON text from a List.
		Request request = new Request(60003);
		request.setRequestPath("/api/guild.storage.gift.assignGift");
		request.put("sceneId", sceneId);
		request.put("ucidList", ucidList);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * type is an int; sceneId is a string.
	 */
	public static Request createPutawayGiftRequest(String sceneId, int type) {
		Request request = new Request(60004);
		request.setRequestPath("/api/guild.storage.gift.putaway");
		request.put("sceneId", sceneId);
		request.put("type", type);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * prizeId and ucidList are both strings passed as given.
	 */
	public static Request createAssignPrizeRequest(String prizeId, String ucidList) {
		Request request = new Request(60007);
		request.setRequestPath("/api/guild.storage.prize.assign");
		request.put("prizeId", prizeId);
		request.put("ucidList", ucidList);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	// 修改部落名
	public static Request createUpdateGroupNameRequest(final long guildId, final long chatGroupId, //
			String groupName) {
		// chatGroupId goes under groupId and the new name under name.
		Request request = new Request(50046);
		request.setRequestPath("/api/guild.group.basic.updateName");
		request.put("guildId", guildId);
		request.put("groupId", chatGroupId);
		request.put("name", groupName);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	// 删除部落
	public static Request createDeleteGroupRequest(final long groupId, final long guildId) {
		Request request = new Request(50047);
		request.setRequestPath("/api/guild.group.basic.delete");
		request.put("groupId", groupId);
		request.put("guildId", guildId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	// 更换绑定游戏
	public static Request createUpdateBindGameRequest(final long guildId, final long groupId, final long gameId) {
		// The three long ids are put in guildId, groupId, gameId order.
		Request request = new Request(50048);
		request.setRequestPath("/api/guild.group.basic.updateBindGame");
		request.put("guildId", guildId);
		request.put("groupId", groupId);
		request.put("gameId", gameId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	// 设置部落主
	public static Request createSetGroupOwnerRequest(final long guildId, final long groupId, final long ucid) {
		// ucid here names the new owner.
		Request request = new Request(50049);
		request.setRequestPath("/api/guild.group.member.setOwner");
		request.put("guildId", guildId);
		request.put("groupId", groupId);
		request.put("ucid", ucid);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * No guildId is sent; only type, page and size.
	 */
	public static Request createStorageApplyGiftListRequest(final int type, int page, int size) {
		Request request = new Request(60005);
		request.setRequestPath("/api/guild.storage.gift.applyGiftList");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("type", type);
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	/**
	 * prizeType, page and size are ints.
	 */
	public static Request createPrizeListRequest(final int prizeType, int page, int size) {
		Request request = new Request(60006);
		request.setRequestPath("/api/guild.storage.prize.list");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("prizeType", prizeType);
		request.put("page", page);
		request.put("size", size);
		return request;
	}

	// 搜索好友
	public static Request createSearchFriendRequest(final long ucid) {
		// ucid is the only param, with both caches off.
		Request request = new Request(41000);
		request.setRequestPath("/api/friend.basic.search");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("ucid", ucid);
		return request;
	}

	// 申请好友
	public static Request createApplyFriendRequest(final long ucid, final String msg, final String origin) {
		// msg and origin are strings sent as given with the target ucid.
		Request request = new Request(40012);
		request.setRequestPath("/api/friend.basic.apply");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("ucid", ucid);
		request.put("msg", msg);
		request.put("origin", origin);
		return request;
	}

	public static Request createSearchGuildGiftRequest(String key, int type, int startPage, int size) {
		// key goes under keyword, type under searchType and startPage under page.
		Request request = new Request(60011);
		request.setRequestPath("/api/guild.storage.gift.searchGuildGift");
		request.put("keyword", key);
		request.put("searchType", type);
		request.put("page", startPage);
		request.put("size", size);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	public static Request createCreateGroupRequest(final String name, //
			final String iconUrl, final long guildId, final long gameId, //
			final long ucid) {
		// iconUrl goes under logoUrl, and ucid under ownerUcid.
		Request request = new Request(50052);
		request.setRequestPath("/api/guild.group.basic.create");
		request.put("name", name);
		request.put("logoUrl", iconUrl);
		request.put("guildId", guildId);
		request.put("gameId", gameId);
		request.put("ownerUcid", ucid);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	public static Request createArmyGroupGameListRequest(final long guildId, final long chatGroupId) {
		// chatGroupId goes under groupId.
		Request request = new Request(50054);
		request.setRequestPath("/api/guild.game.getArmyGroupGameList");
		request.put("guildId", guildId);
		request.put("groupId", chatGroupId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	public static Request createSearchArmyGroupGameRequest(String key, final long guildId, final long chatGroupId, PageInfo pageInfo) {
		// key goes under kwds and chatGroupId under groupId.
		Request request = new Request(50055);
		request.setRequestPath("/api/guild.game.searchArmyGroupGame");
		request.put("kwds", key);
		request.put("guildId", guildId);
		request.put("groupId", chatGroupId);
		// Same paging rule as createSearchGuildGameRequest: currPage + 1 is sent, and a null pageInfo
		// means page 1, size 10.
		request.put("page", pageInfo == null ? 1 : pageInfo.currPage + 1);
		request.put("size", pageInfo == null ? 10 : pageInfo.size);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	public static Request createUpdateJoinPermissionRequest(final long guildId, final int joinPermissionId) {
		// Reuses the updateGuild path of createUpdateGuildRequest under id 50056, sending only
		// joinPermission instead of a GuildInfo.
		Request request = new Request(50056);
		request.setRequestPath("/api/guild.basic.updateGuild");
		request.put("guildId", guildId);
		request.put("joinPermission", joinPermissionId);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	// 合并请求50057
	public static Request createCombineGroup50057Request(final long guildId, final long ucid, int memberRole, final long inGuildId) {
		// inGuildId goes under groupId and memberRole under type.
		Request request = new Request(50057);
		request.setRequestPath("/combine");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("ucid", ucid);
		request.put("type", memberRole);
		request.put("groupId", inGuildId);
		return request;
	}

	// 合并请求50059
	public static Request createCombineGroup50059Request(final long guildId, final long ucid, //
			final long groupId) {
		// A /combine call with flat guildId, ucid and groupId, with both caches off.
		Request request = new Request(50059);
		request.setRequestPath("/combine");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		request.put("ucid", ucid);
		request.put("groupId", groupId);
		return request;
	}

	/**
	 * No params; both caches are off.
	 */
	public static Request createCheckCanApplyRequest() {
		Request request = new Request(40014);
		request.setRequestPath("/api/friend.basic.checkCanApply");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * ucid is the only param.
	 */
	public static Request createDeleteFriendRequest(long ucid) {
		Request request = new Request(40018);
		request.setRequestPath("/api/friend.basic.delete");
		request.put("ucid", ucid);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 根据ucid拉取人物信息,缓存key包含当前用户
	 * 
	 * @param uc_id
	 * @return Request
	 */
	public static Request createUserInfoRequest(final long uc_id) {
		Request request = new Request(41004);
		request.setRequestPath("/api/user.basic.getUserInfo");
		request.setMemoryCacheEnabled(true);
		request.setDataCacheEnabled(true);
		// The cache key joins the current user's ucid with the requested uc_id. Cached profiles
		// are therefore kept apart per logged-in user. For example, 123 viewing 456 gives the key
		// "123_456".
		request.setCacheKey(String.valueOf((long) BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid()) + "_" + uc_id);
		request.put("ucid", uc_id);
		return request;
	}

	/**
	 * 是否是好友关系
	 * @param ucid
	 * @return Request
	 */
	public static Request createIsFriendRequest(final long ucid) {
		// ucid is the only param, with both caches off.
		Request request = new Request(40024);
		request.setRequestPath("/api/friend.basic.isFriend");
		request.put("ucid", ucid);
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 点赞
	 * @param toUcid 目标用户ID
	 * @return Request
	 */
	public static Request createLikeRequest(final String toUcid) {
		// toUcid is a String here. No cache settings are made, so Request's defaults apply.
		Request request = new Request(70002);
		request.setRequestPath("/api/user.home.like");
		request.put("toUcid", toUcid);
		return request;
	}

	/**
	 * 查询帮会的宣传人名单
	 * 
	 * @param guildId
	 * @return Request
	 */
	public static Request createListSpokesmanRequest(final long guildId) {
		// guildId is the only param.
		Request request = new Request(51001);
		request.setRequestPath("/api/guild.member.listSpokesman");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("guildId", guildId);
		return request;
	}

	/**
	 * 查询模块的展示成员
	 * @param moduleId
	 * @return Request
	 */
	public static Request createListExhibitMemberRequest(final long moduleId) {
		// moduleId is the only param, as a long.
		Request request = new Request(51006);
		request.setRequestPath("/api/guild.custom.listExhibitMember");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("moduleId", moduleId);
		return request;
	}

	/**
	 * 设置宣传人
	 * 
	 * @param ucidArr
	 * @param action 操作id
	 * @return Request
	 */
	public static Request createSetSpokesmanRequest(final int[] ucidArr, final int action) {
		Request request = new Request(51002);
		request.setRequestPath("/api/guild.member.mng.setSpokesman");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		// The ints become a JSON array text; for example, {7, 9} sends "[7,9]". A null array
		// throws NullPointerException at length.
		JSONArray ucidList = new JSONArray();
		for (int i = 0; i < ucidArr.length; i++) {
			ucidList.put(ucidArr[i]);
		}
		request.put("ucidList", ucidList.toString());
		request.put("actionId", action);
		return request;
	}

	/**
	 * 设置模块的展示成员,根据actionId区分操作
	 * 
	 * @param moduleId
	 * @param ucidArr
	 * @param action
	 * @return Request
	 */
	public static Request createSetExhibitMemberRequest(final long moduleId, final int[] ucidArr, final int action) {
		Request request = new Request(51007);
		request.setRequestPath("/api/guild.custom.setExhibitMember");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		// Same serialisation as createSetSpokesmanRequest, with moduleId added before the list.
		JSONArray ucidList = new JSONArray();
		for (int i = 0; i < ucidArr.length; i++) {
			ucidList.put(ucidArr[i]);
		}
		request.put("moduleId", moduleId);
		request.put("ucidList", ucidList.toString());
		request.put("actionId", action);
		return request;
	}

	/**
	 * 新建图文模板内容
	 * 
	 * @param moduleId
	 * @param title
	 * @param content
	 * @param img
	 * @return Request
	 */
	public static Request createAddModuleArticleRequest(final int moduleId, final String title, //
			final String content, final String img) {
		// img is put under imageUrlList as one string; moduleId is an int here, while the exhibit
		// builders take it as a long.
		Request request = new Request(51003);
		request.setRequestPath("/api/guild.custom.addModuleArticle");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("moduleId", moduleId);
		request.put("title", title);
		request.put("content", content);
		request.put("imageUrlList", img);
		return request;
	}

	public static Request createUpdateModuleArticleRequest(final int articleId, final String title, //
			final String content, final String img) {
		// articleId replaces moduleId; otherwise the fields match createAddModuleArticleRequest.
		Request request = new Request(51004);
		request.setRequestPath("/api/guild.custom.updateModuleArticle");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		request.put("articleId", articleId);
		request.put("title", title);
		request.put("content", content);
		request.put("imageUrlList", img);
		return request;
	}

	/**
	 * Same path as createThresholdConfigListRequest, but with no config names and both caches off.
	 */
	public static Request createThresholdConfigRequest() {
		Request request = new Request(51005);
		request.setRequestPath("/api/guild.common.getThresholdConfig");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * 图文模板默认插图列表
	 * 
	 * @return Request
	 */
	public static Request createDefaultInsetPicListRequest() {
		// No params; both caches are off.
		Request request = new Request(50064);
		request.setRequestPath("/api/guild.custom.getDefaultInsetPicList");
		request.setMemoryCacheEnabled(false);
		request.setDataCacheEnabled(false);
		return request;
	}

	/**
	 * Wraps a CombineRequestInfo that the caller built, unchanged, so its mode and entries are
	 * whatever the caller set. createCombineInfoRequest50060 is the same with id 50060.
	 */
	public static Request createCombineInfoRequest70004(CombineRequestInfo combineRequestInfo) {
		Request request = new Request(70004);
		request.setRequestPath("/combine");
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	public static Request createCombineInfoRequest50060(CombineRequestInfo combineRequestInfo) {
		Request request = new Request(50060);
		request.setRequestPath("/combine");
		request.put("server_request_info", combineRequestInfo);
		return request;
	}

	/**
	 * No params and no cache settings.
	 */
	public static Request createPageInfoRequest() {
		Request request = new Request(50061);
		request.setRequestPath("/api/user.award.getPageInfo");
		return request;
	}

	/**
	 * 通过ucid检查好友是否支持im消息
	 * @param friendUcid
	 * @return Request
	 **/
	public static Request createCheckIsSupportImRequest(final long friendUcid) {
		// friendUcid is the only param, as a long.
		Request request = new Request(40026);
		request.setRequestPath("/api/friend.basic.checkIsSupportIm");
		request.put("friendUcid", friendUcid);
		return request;
	}

	/**
	 * 文件上传
	 * 
	 * @param uri 文件位置
	 * @param fileType 文件类型
	 * @param type
	 * @param width
	 * @param height
	 * @param zoom
	 * @param suffix 文件名后缀
	 * @return Request
	 **/
	public static Request createFileUploadRequest(final Uri uri, final int fileType, final int type, //
			final int width, final int height, //
			final String zoom, final String suffix) {
		// The file Uri goes under request_param_uri, a different key from the fileUri used by
		// createUploadImageRequest. zoom and suffix are strings, and the dimensions are ints.
		Request request = new Request(70006);
		request.setRequestPath("/api/user.file.upload");
		request.put("request_param_uri", uri);
		request.put("fileType", fileType);
		request.put("type", type);
		request.put("width", width);
		request.put("height", height);
		request.put("zoom", zoom);
		request.put("suffix", suffix);
		return request;
	}

	public static Request createFloatWindowListRequest(final String gameId, final String pkgName) {
		// Three float-window builders share this path. This one sends a single gameId and pkgName,
		// both as strings; the next two send a GameInfo list.
		Request request = new Request(10020);
		request.setRequestPath("/api/layout.floatWindow.list");
		request.put("gameId", gameId);
		request.put("pkgName", pkgName);
		return request;
	}

	public static Request createFloatWindowGameInfoRequest(final ArrayList<GameInfo> gameInfos) {
		// The ArrayList itself is put under game_info, with no cache settings.
		Request request = new Request(10021);
		request.setRequestPath("/api/layout.floatWindow.list");
		request.put("game_info", gameInfos);
		return request;
	}

	public static Request createFloatWindowGameInfoCachedRequest(final ArrayList<GameInfo> gameInfos) {
		// Same as the previous builder, but with both caches on and no cache time set.
		Request request = new Request(10022);
		request.setDataCacheEnabled(true);
		request.setMemoryCacheEnabled(true);
		request.setRequestPath("/api/layout.floatWindow.list");
		request.put("game_info", gameInfos);
		return request;
	}

	public static Request createRenameGuildRequest(final String guildName, final String password) {
		// password is passed through JsonUtils2.encode only when StringUtils.isEmpty rejects it;
		// otherwise it is omitted. newName goes as given, and no cache flags are set.
		Request request = new Request(50068);
		request.setRequestPath("/api/guild.basic.rename");
		if (!StringUtils.isEmpty(password)) {
			request.put("password", JsonUtils2.encode(password));
		}
		request.put("newName", guildName);
		return request;
	}

	public static Request createThresholdConfigListRequest(final String[] params) {
		Request request = null;
		// Returns null for a null or empty params array, so callers must check the result before
		// using it. Otherwise a Request with both caches on is returned.
		if (params != null && params.length != 0) {
			request = new Request(50069);
			request.setDataCacheEnabled(true);
			request.setMemoryCacheEnabled(true);
			request.setRequestPath("/api/guild.common.getThresholdConfig");
			// The String array itself goes under configNameList; unlike the ucid lists above, it
			// is not turned into JSON text here.
			request.put("configNameList", params);
		}
		return request;
	}

}
