package app.velritia.cn.api.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import app.velritia.cn.activity.SlideImageActivity;
import app.velritia.cn.activity.WebDialogActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.CallbackResultTask;
import unnamed.CaptchaDialog;
import unnamed.CaptchaDialogCallback;
import unnamed.CaptchaVerifyCallback;
import unnamed.CommentNavigator;
import unnamed.DownloadImageTask;
import unnamed.DownloadLauncher;
import unnamed.DownloadManager2;
import unnamed.FollowAppsTask;
import unnamed.FollowGameTask;
import unnamed.ForwardJsonTask;
import unnamed.GameInfoResponseTask;
import unnamed.GiftActionManager;
import unnamed.InstalledGamesTask;
import unnamed.JsBridgeDispatcher;
import unnamed.JsBridgeRouter;
import unnamed.JsonUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LotteryStateTask;
import unnamed.Message3;
import unnamed.PageNavigator;
import unnamed.ReadFileTask;
import unnamed.ReloadBrowserTask;
import unnamed.ReplyJsonTask;
import unnamed.RequestCallback;
import unnamed.ServiceLocator;
import unnamed.ShareParameter;
import unnamed.StatableItem;
import unnamed.TaskExecutor;
import unnamed.UiHelper;
import unnamed.UnfollowGameTask;
import unnamed.WebCaptchaCallback;

/**
 * The native side a page reaches as clz "BrivoViaClient": prompt('{"clz":"BrivoViaClient",
 * "method":M,"args":{...,"callbackId":id}}') runs M(webView, args); the answer comes back through
 * JSBridge.onCallback(id, {"success","msg","data"}).
 */
public class BrivoViaClientJSBridge {

	/** page type of the image slide show in SlideImageActivity */
	public static final int PAGE_SLIDE_SHOW = 1009;

	/** page type of the web dialog (H5DialogFragment) in WebDialogActivity */
	public static final int PAGE_WEB_DIALOG = 1090;

	private static final Pattern QUOTE = Pattern.compile("'");

	// ---------------- calls from pages ----------------

	public static String dataApi(WebView webView, JSONObject args) {
		JsBridgeRouter.dispatchDataApi(webView, args);
		return "";
	}

	public static String getGift(WebView webView, JSONObject args) {
		JsBridgeRouter.dispatchGetGift(webView, args);
		return "";
	}

	public static String registerGift(WebView webView, JSONObject args) {
		JsBridgeRouter.dispatchRegisterGift(webView, args);
		return "";
	}

	public static String subscribeGift(WebView webView, JSONObject args) {
		JsBridgeRouter.dispatchSubscribeGift(webView, args);
		return "";
	}

	public static String unsubscribeGift(WebView webView, JSONObject args) {
		JsBridgeRouter.dispatchGiftSubscribe(webView, args);
		return "";
	}

	public static String redGift(WebView webView, JSONObject args) {
		JsBridgeRouter.dispatchRedGift(webView, args);
		return "";
	}

	public static String syncGotGifts(WebView webView, JSONObject args) {
		TaskExecutor.execute(new ForwardJsonTask(webView, args));
		return "";
	}

	public static String syncBookedGifts(WebView webView, JSONObject args) {
		TaskExecutor.execute(new ReplyJsonTask(args, webView));
		return "";
	}

	public static String followGame(WebView webView, JSONObject args) {
		TaskExecutor.execute(new FollowGameTask(args, webView));
		return "";
	}

	public static String unfollowGame(WebView webView, JSONObject args) {
		TaskExecutor.execute(new UnfollowGameTask(args, webView));
		return "";
	}

	public static String getFollowedGames(WebView webView, JSONObject args) {
		TaskExecutor.execute(new FollowAppsTask(args, webView));
		return "";
	}

	public static String getInstalledGames(WebView webView, JSONObject args) {
		TaskExecutor.execute(new InstalledGamesTask(args, webView));
		return "";
	}

	public static String getGameInfo(WebView webView, JSONObject args) {
		TaskExecutor.execute(new GameInfoResponseTask(args, webView));
		return "";
	}

	public static String getDownloadStatus(WebView webView, JSONObject args) {
		TaskExecutor.execute(new CallbackResultTask(args, webView));
		return "";
	}

	public static String readFile(WebView webView, JSONObject args) {
		TaskExecutor.execute(new ReadFileTask(args, webView));
		return "";
	}

	public static String downloadImage(WebView webView, JSONObject args) {
		TaskExecutor.execute(new DownloadImageTask(args, webView));
		return "";
	}

	public static String lotteryState(WebView webView, JSONObject args) {
		TaskExecutor.execute(new LotteryStateTask(args, webView));
		return "";
	}

	public static String openComment(WebView webView, JSONObject args) {
		popCommentDialog((BrowserTab) webView, args);
		return "";
	}

	public static String showImages(WebView webView, JSONObject args) {
		showSlideShow((BrowserTab) webView, args);
		return "";
	}

	/**
	 * takes platform gift {"sceneId", "consumePrice"} into the user's guild's warehouse: the donate dialog asks how many and
	 * weighs their price against the guild's {"contribution"}; the page is answered once they are taken
	 */
	public static String applyGuildGift(WebView webView, JSONObject args) {
		String callbackId = args.optString("callbackId");
		new GiftActionManager().openApplyGift((Activity) webView.getContext(), args.optString("sceneId"), args.optInt("contribution"),
				args.optInt("consumePrice"), new RequestCallback<Object>() {
					@Override
					public void onSuccess(Object result) {
						callbackJS((BrowserTab) webView, callbackId, true, "", result);
					}

					@Override
					public void onFailure(int errorCode, String message) {
						callbackJS((BrowserTab) webView, callbackId, false, message, null);
					}
				});
		return "";
	}

	/** the title the page's header shows */
	public static String setTitle(WebView webView, JSONObject args) {
		sendToPageHost(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE, args.optString("title"), webView);
		return "";
	}

	/** what the page's share action shares: {"title", "content", "shareUrl", ...} */
	public static String setShareInfo(WebView webView, JSONObject args) {
		ShareParameter share = new ShareParameter();
		for (Iterator<String> keys = args.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!"callbackId".equals(key)) {
				share.putParam(key, args.optString(key));
			}
		}
		sendToPageHost(Message3.MessageType.WEBVIEW_EVENT_SET_SHARE_INFO, share, webView);
		return "";
	}

	/** what the page's favourite action keeps: {"title", "subtitle", "url", "iconUrl"} */
	public static String setFavoriteInfo(WebView webView, JSONObject args) {
		StatableItem item = new StatableItem(args.optString("title"), args.optString("subtitle"),
				args.optString("url", webView.getUrl()), args.optString("iconUrl"), null);
		sendToPageHost(Message3.MessageType.WEBVIEW_EVENT_SET_FAVORITE_INFO, item, webView);
		return "";
	}

	/** the page's popup menu: {"menu": [{"type", "title", "id", "url", "isCallback"}, ...]} */
	public static String setMenu(WebView webView, JSONObject args) {
		((BrowserTab) webView).dispatchJsCall(args.optJSONArray("menu"), args.optString("callbackId"));
		return "";
	}

	/** the page listens to event {"event"}; the events pushed to it carry its {"webId"} */
	public static String registerEvent(WebView webView, JSONObject args) {
		((BrowserTab) webView).putBridgeObject(args.optString("event"), args.opt("webId"));
		return "";
	}

	/** a captcha typed by the user, for {"captchaKey"}; a cancel answers unsuccessful */
	public static String showCaptcha(WebView webView, JSONObject args) {
		CaptchaDialog dialog = new CaptchaDialog(webView.getContext());
		dialog.show(args.optString("captchaKey"), new WebCaptchaCallback(webView, args.optString("callbackId")));
		dialog.show();
		return "";
	}

	/** {"url", "options": {"width", "height", "left", "top"} in dip} shown as a dialog over the page */
	public static String openDialog(WebView webView, JSONObject args) {
		Bundle extras = new Bundle();
		extras.putString("url", args.optString("url"));
		extras.putString("callbackId", args.optString("callbackId"));
		JSONObject options = args.optJSONObject("options");
		if (options != null) {
			extras.putString("options", options.toString());
		}
		Intent intent = new Intent(webView.getContext(), WebDialogActivity.class);
		intent.putExtra("type", PAGE_WEB_DIALOG);
		intent.putExtra("args", extras);
		webView.getContext().startActivity(intent);
		return "";
	}

	/** opens a page of the app: {"pageType", "params": {...}, "url"}, as JsonUtils.switchToPage takes them */
	public static String switchToPage(WebView webView, JSONObject args) {
		JsonUtils.switchToPage(args.has("pageType") ? args.optString("pageType") : null, args.optJSONObject("params"),
				args.has("url") ? args.optString("url") : null);
		return "";
	}

	/** downloads game {"gameId"} (or reports its download) as the app's download links do */
	public static String downloadGame(WebView webView, JSONObject args) {
		DownloadLauncher.start(webView.getContext(), args.optString("gameId"), false);
		return "";
	}

	/** BrowserTab.destroy asks the page to go first; the view is destroyed after the call returns */
	public static String hackDestroyWebView(WebView webView) {
		TaskExecutor.post(new ReloadBrowserTask(webView));
		return "";
	}

	private static void sendToPageHost(Message3.MessageType type, Object payload, WebView webView) {
		BrivoViaClientApplication.getAppInstance().getEventBus().send(type, payload, 0, webView);
	}

	// ---------------- answers to pages ----------------

	/** {"success", "msg", "data"}; a data string holding JSON is sent as that JSON */
	public static JSONObject genCallbackJson(boolean success, String msg, Object data) {
		JSONObject json = new JSONObject();
		try {
			if (data instanceof String && !TextUtils.isEmpty((String) data)) {
				try {
					JSONTokener tokener = new JSONTokener((String) data);
					Object value = tokener.nextValue();
					if ((value instanceof JSONObject || value instanceof JSONArray) && tokener.nextClean() == 0) {
						data = value;
					}
				} catch (JSONException e) {
					// plain text stays text
				}
			}
			json.put("success", success);
			json.put("msg", msg == null ? "" : msg);
			json.put("data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return json;
	}

	/** the same answer for the local http service, with its status code */
	public static JSONObject genCallbackJsonForSocketService(boolean success, String msg, Object data) {
		JSONObject json = genCallbackJson(success, msg, data);
		try {
			json.put("code", success ? 200 : 500);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return json;
	}

	public static void callbackJS(BrowserTab tab, String callbackId, boolean success, String msg, Object data) {
		if (TextUtils.isEmpty(callbackId)) {
			return;
		}
		JsBridgeDispatcher.sendCallback(tab, callbackId, genCallbackJson(success, msg, data));
	}

	/** the page's request echoed with the server's result under "data" */
	private static JSONObject giftResult(JSONObject request, JSONObject params, JSONObject result) {
		JSONObject data = new JSONObject();
		try {
			data.put("request", params == null ? new JSONObject() : params);
			data.put("result", result);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		// the server's reply envelope carries its outcome in "state"
		JSONObject state = result.optJSONObject("state");
		int code = state != null ? state.optInt("code") : result.optInt("code", 200);
		String msg = state != null ? state.optString("msg", "") : result.optString("msg", "");
		return genCallbackJson(code == 200 || code == 2000000, msg, data);
	}

	public static JSONObject handleGetGiftResult(JSONObject request, JSONObject params, JSONObject result) {
		return giftResult(request, params, result);
	}

	public static JSONObject handleRegisterGiftResult(JSONObject request, JSONObject params, JSONObject result) {
		return giftResult(request, params, result);
	}

	public static JSONObject handleSubscriResult(JSONObject request, JSONObject params, JSONObject result) {
		return giftResult(request, params, result);
	}

	public static JSONObject handleUnsubscriResult(JSONObject request, JSONObject params, JSONObject result) {
		return giftResult(request, params, result);
	}

	public static JSONObject handledredgeGiftResult(JSONObject request, JSONObject params, JSONObject result) {
		return giftResult(request, params, result);
	}

	/** tells every open page that a gift changed */
	public static void notifyGiftChange(JSONObject change) {
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.sendMessage(Message3.MessageType.GIFT_STATE_CHANGE, change);
	}

	public static void notifyFollowResult(boolean success, Object statInfo, int gameId, String packageName,
			boolean followed, WebView webView, String callbackId, int resultCode) {
		JSONObject data = new JSONObject();
		try {
			data.put("gameId", gameId);
			data.put("packageName", packageName);
			data.put("followed", followed);
			data.put("code", resultCode);
			if (statInfo != null) {
				data.put("statInfo", statInfo);
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
		callbackJS((BrowserTab) webView, callbackId, success, "", data);
	}

	// ---------------- game state ----------------

	/** what the app knows of one game: installed version and download state */
	public static JSONObject getGameInfo(JSONObject game) {
		JSONObject info = new JSONObject();
		try {
			int gameId = game.optInt("gameId", 0);
			String pkgName = game.optString("pkgName", game.optString("packageName", ""));
			info.put("gameId", gameId);
			info.put("pkgName", pkgName);
			InstalledGameInfo installed = BrivoViaClientApplication.getAppInstance().getInstalledPackageCache()
					.getInstalledGame(pkgName);
			info.put("installed", installed != null);
			if (installed != null) {
				info.put("versionCode", installed.versionCode);
				info.put("versionName", installed.versionName);
			}
			DownloadRecord record = ServiceLocator.get(DownloadManager2.class).getDownloadRecord(gameId, pkgName);
			info.put("downloadState", record == null ? -1 : record.downloadState);
			if (record != null) {
				info.put("downloadedBytes", record.downloadedBytes);
				info.put("fileLength", record.fileLength);
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return info;
	}

	public static JSONObject[] getGameInfos(JSONArray games) {
		JSONObject[] infos = new JSONObject[games.length()];
		for (int i = 0; i < infos.length; i++) {
			JSONObject game = games.optJSONObject(i);
			infos[i] = getGameInfo(game == null ? new JSONObject() : game);
		}
		return infos;
	}

	// ---------------- pages and dialogs ----------------

	public static String getFileNameFromUrl(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		String name = slash >= 0 ? path.substring(slash + 1) : path;
		return TextUtils.isEmpty(name) ? null : name;
	}

	public static Pattern getQuotePattern() {
		return QUOTE;
	}

	/** opens url as a web page of its own */
	public static void openWindow(BrowserTab tab, String url) {
		PageNavigator.openUrlInMain(url);
	}

	public static void popCommentDialog(BrowserTab tab, JSONObject params) {
		CommentNavigator.openCommentPage(tab, CommentNavigator.parseCommentParameter(params));
	}

	/** full-screen pictures: params {"imageUrl":[...], "index":n} */
	public static void showSlideShow(BrowserTab tab, JSONObject params) {
		BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
		Bundle args = new Bundle();
		args.putString("args_jsonobject", params == null ? "{}" : params.toString());
		Intent intent = new Intent(app, SlideImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", PAGE_SLIDE_SHOW);
		intent.putExtra("args", args);
		app.startActivity(intent);
	}

	public static void showGameJumpCaptchaDialog(String captchaKey, Activity activity, BrowserTab tab,
			String callbackId, int requestCode, String extraData) {
		CaptchaDialog dialog = new CaptchaDialog(activity);
		dialog.show(captchaKey, new CaptchaVerifyCallback(activity, tab, callbackId, requestCode, extraData));
		dialog.show();
	}

	public static void showSubmitCaptchaDialog(String captchaKey, Activity activity, BrowserTab tab,
			String extraData, String callbackId) {
		CaptchaDialog dialog = new CaptchaDialog(activity);
		dialog.show(captchaKey, new CaptchaDialogCallback(activity, tab, callbackId));
		dialog.show();
	}

	/** the page may go on (no captcha, or it was passed): it gets its data back to jump with */
	public static void executeGameJump(BrowserTab tab, Activity activity, String callbackId, int requestCode,
			String extraData, LoadingDialog loadingDialog) {
		UiHelper.cancelDialog(loadingDialog);
		JSONObject data = new JSONObject();
		try {
			data.put("requestCode", requestCode);
			data.put("extraData", extraData == null ? "" : extraData);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		callbackJS(tab, callbackId, true, "", data);
	}

	public static void handleIntegerResult(Integer result, Activity activity, String callbackId, int requestCode,
			BrowserTab tab, String extraData) {
		JSONObject data = new JSONObject();
		try {
			data.put("result", result == null ? JSONObject.NULL : result);
			data.put("requestCode", requestCode);
			data.put("extraData", extraData == null ? "" : extraData);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		callbackJS(tab, callbackId, true, "", data);
	}
}
