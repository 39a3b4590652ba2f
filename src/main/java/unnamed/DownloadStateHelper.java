/*
 * Translates download and install state into string status codes and pushes them to the web layer.
 * getPackageState reads the stored task JSON, and resolveStateCode maps it to a code, falling back
 * to getUpdateState, which compares against the installed version from the package cache. Most
 * report methods take a DownloadRecord, post a typed event through BackProcMessenger, and then
 * call sendStateToJs. That method bundles gameId, pkgName, the code and a JSON payload carrying
 * the network type into a WEBVIEW_PKG_STATES_CHANGE message. Several of them first clear the
 * record's errorState unless it is in an error or stop state.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadStateHelper {

	/**
	 * 获取安装包的状态值
	 * 
	 * @param app
	 *            游戏APP
	 */
	public static String getPackageState(BrivoViaClientApplication app,int gameId, String pkgName, int versionCode) {

		// 默认最后一次错误编码
		int preState = -1;
		int preVersionCode = 0;
		int preErrorState = 0;

		// Any missing key keeps its default, so with no task JSON preState stays -1, the version
		// and error codes stay 0, and resolveStateCode picks from those.
		DownloadManager2 downloadManager2 = ServiceLocator.get(DownloadManager2.class);
		JSONObject jsonObj = downloadManager2.getTaskStateJson(gameId, pkgName);
		if (jsonObj != null) {
			// Keys are read in order, so a JSONException partway through leaves earlier values set
			// and later ones at their defaults.
			try {
				if (jsonObj.has("downloadState"))
					preState = jsonObj.getInt("downloadState");
				if (jsonObj.has("versionCode"))
					preVersionCode = jsonObj.getInt("versionCode");
				if (jsonObj.has("errorState"))
					preErrorState = jsonObj.getInt("errorState");
			} catch (JSONException e) {
				Logger.error("%s#getPackageStateImpl2 JSONException:%s", "Download", e);
			}
		}

		// 获取包的当前状态（根据最后下载者保存的状态转换）
		return resolveStateCode(app, gameId, pkgName, versionCode, preState, preVersionCode, preErrorState);

	}

	/**
	 * 获取包的状态（根据最后下载者状态保存的状态转换）
	 * 
	 * @param app
	 *            游戏APP
	 * @param pkgName
	 *            包名
	 */
	public static String resolveStateCode(BrivoViaClientApplication app, int gameId, String pkgName, int versionCode, int preState, int preVersionCode,
			int preErrorState) {

		String result = null;

		DownloadManager2 downloadManager2 = ServiceLocator.get(DownloadManager2.class);

		// A stored COMPLETE is checked against the live state in the download manager; if the task
		// has since moved to a state other than DEFAULT or COMPLETE, the live state wins, e.g.
		// stored COMPLETE with live DOWNLOADING yields "104".
		int currentState = preState;
		if (preState == DownloadRecord.STATE_COMPLETE) {
			int downloadState = downloadManager2.getDownloadState(gameId, pkgName);
			if (downloadState != DownloadRecord.STATE_DEFAULT && downloadState != DownloadRecord.STATE_COMPLETE)
				currentState = downloadState;
		}

		// 根据下载状态和错误码确定状态码
		switch (currentState) {

		case DownloadRecord.STATE_INIT: {
			result = "100";
			break;
		}
		case DownloadRecord.STATE_DOWNLOADING: {
			result = "104";
			break;
		}
		case DownloadRecord.STATE_PAUSE: {
			result = "103";
			break;
		}
		case DownloadRecord.STATE_COMPLETE: {
			result = "107";
			break;
		}

		case DownloadRecord.STATE_ERROR: {

			// Only an extract failure or an install failure gets its own code; every other error
			// state, including both retry failures and unknown values, yields "106".
			if (preErrorState == DownloadRecord.ERROR_STATE_EXTRACT_FAILED) {
				result = "206";
			} else if (preErrorState == DownloadRecord.ERROR_STATE_INSTALL_FAILED) {
				result = "207";
			} else if (preErrorState == DownloadRecord.ERROR_STATE_RETRY_FAILED) {
				result = "106";
			} else if (preErrorState == DownloadRecord.ERROR_STATE_RETRY_NEYWORK_UNAVAILABLE) {
				result = "106";
			} else {
				result = "106";
			}
			break;
		}

		case DownloadRecord.STATE_INSTALLING: {
			result = "200";
			break;
		}
		case DownloadRecord.STATE_EXTRACTING: {
			result = "205";
			break;
		}
		case DownloadRecord.STATE_QUEUE: {
			result = "102";
			break;
		}
		case DownloadRecord.STATE_PENDING: {
			result = "101";
			break;
		}
		case DownloadRecord.STATE_STOP: {
			result = "108";
			break;
		}

		// 根据安装状态确认状态码
		default: {

			// Any state without a case ends up here; a non-empty result from the install check is
			// returned at once, skipping the debug log, while null or empty becomes "0".
			result = getUpdateState(pkgName, gameId, versionCode, preVersionCode, preState);

			// 找到相应的状态（根据安装状态判断游戏状态）
			if (!TextUtils.isEmpty(result)) {
				return result;
			} else {
				result = "0";
			}
			break;
		}
		}// end switch

		Logger.debug("%s PkgName:%s, result:%s", "Download", pkgName, result);

		return result;

	}

	/**
	 * 根据确定的版本号确定游戏的安装状态
	 * 
	 * @param pkg
	 *            包名
	 */
	public static String getUpdateState(String pkg, int gameId, int versionCode, int preVersionCode, int preState) {

		// 获取游戏信息
		BrivoViaClientApplication ngApp = BrivoViaClientApplication.getAppInstance();
		// Null is returned unless the package is installed under the same gameId, so a package
		// name registered to a different game counts as not installed.
		InstalledGameInfo installedInfo = ngApp.getInstalledPackageCache().getInstalledGame(pkg);

		String state = null;

		// 获取游戏信息，并判断游戏id是否一致
		if (installedInfo != null && installedInfo.gameId == gameId) {

			if (installedInfo.versionCode >= versionCode) {
			}

			// The later checks override in order: "300" by default, "302" when a completed
			// download is newer than the installed version, and "301" whenever the requested
			// versionCode is newer. Example: installed 5, stored COMPLETE at 6 and requested 5
			// gives "302"; requested 6 gives "301".
			state = "300";
			if (preState == DownloadRecord.STATE_COMPLETE && preVersionCode > installedInfo.versionCode) {
				state = "302";
			}

			if (versionCode > installedInfo.versionCode) {
				state = "301";
			}
		}

		return state;
	}

	public static void reportStateWithSize(DownloadRecord record, String state) {
		// Uses the record's own byte counters as the progress values.
		reportDownloadState(record, state, record.downloadedBytes,record.fileLength);
	}
	
	/**
	 * 回报下载状态
	 * 
	 * @param state
	 *            状态编码
	 */
	public static void reportDownloadState(DownloadRecord record, String state, long downloadedBytes, long fileSize) {

		// A null record sends nothing.
		if (record != null) {

			// Clearing the error code here keeps stale errors out of the payloads for every state
			// except error and stop.
			if (record.downloadState != DownloadRecord.STATE_ERROR && record.downloadState != DownloadRecord.STATE_STOP) {
				record.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
			}

			// States without a case, such as INSTALLING, send nothing; EXTRACTING only notifies
			// the web layer, with no BackProcMessenger event.
			switch (record.downloadState) {

			// 下载准备中
			case DownloadRecord.STATE_INIT: {

				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_PREPARE.ordinal(),record);

				try {
					JSONObject data = new JSONObject();
					data.put("downloadedBytes", downloadedBytes);
					data.put("fileSize", fileSize);
					data.put("downloadSpeed", 0);
					sendStateToJs(record, "100", data);
				} catch (JSONException e) {
				}
				break;
			}

			// 下载中
			case DownloadRecord.STATE_DOWNLOADING: {
				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_DOWNLOADING.ordinal(), record);
				callbackState(record, "104");
				break;
			}

			// 下载完成
			case DownloadRecord.STATE_COMPLETE: {
				// For COMPLETE, the install-state check sends the web code ("107" or "302") before
				// the completion event is posted.
				reportInstallState(record, 1);
				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_COMPLETE.ordinal(), record);
				break;
			}

			// 下载出错
			case DownloadRecord.STATE_ERROR: {
				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_ERROR.ordinal(), record);
				try {
					JSONObject data = new JSONObject();
					// An unknown error state gives an empty message.
					data.put("msg", getErrorMessage(record.errorState));
					data.put("downloadedBytes", downloadedBytes);
					data.put("fileSize", fileSize);
					data.put("downloadSpeed", 0);
					// An extract failure also posts a message to clear the installing or
					// extracting state, and reports "206" instead of "106".
					if (record.errorState == DownloadRecord.ERROR_STATE_EXTRACT_FAILED) {
						BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE.ordinal(), record);
						sendStateToJs(record, "206", data);
					} 
					else {
						sendStateToJs(record, "106", data);
					}
				} catch (JSONException e) {
					Logger.error(e);
				}

				break;
			}

			// 下载停止
			case DownloadRecord.STATE_STOP: {
				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_STOP.ordinal(), record);
				try {
					JSONObject data = new JSONObject();
					data.put("downloadedBytes", downloadedBytes);
					data.put("fileSize", fileSize);
					data.put("downloadSpeed", 0);
					sendStateToJs(record, "108", data);
				} catch (JSONException e) {
					Logger.error(e);
				}
				break;
			}

			// 下载暂停
			case DownloadRecord.STATE_PAUSE: {

				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_PAUSE.ordinal(), record);

				try {
					JSONObject data = new JSONObject();
					data.put("downloadedBytes", downloadedBytes);
					data.put("fileSize", fileSize);
					data.put("downloadSpeed", 0);
					sendStateToJs(record, "103", data);
				} catch (JSONException e) {
					Logger.error(e);
				}
				break;
			}

			case DownloadRecord.STATE_EXTRACTING: {
				callbackState(record, "205");
				break;
			}

			// Download Queue
			case DownloadRecord.STATE_QUEUE: {
				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_QUEUE.ordinal(), record);
				callbackState(record, "102");
				break;
			}
			case DownloadRecord.STATE_PENDING: {
				BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_PENDING.ordinal(), record);
				callbackState(record, "101");
				break;
			}
			}
		}
	}

	/**
	 * Maps each known error state to a user-facing Chinese message; no-error and unknown values
	 * give an empty string.
	 */
	public static String getErrorMessage(int errorState) {
		String msg = "";
		switch (errorState) {
		case DownloadRecord.ERROR_STATE_NO_ERROR: {
			msg = "";
			break;
		}
		case DownloadRecord.ERROR_STATE_WIFI_INTERRUPT: {
			msg = "WIFI中断";
			break;
		}
		case DownloadRecord.ERROR_STATE_WRONG_STATUS_CODE: {
			msg = "错误的返回值";
			break;
		}
		case DownloadRecord.ERROR_STATE_NO_SPACE: {
			msg = "内存卡没有空间";
			break;
		}
		case DownloadRecord.ERROR_STATE_EXTRACT_FAILED: {
			msg = "解压失败";
			break;
		}
		case DownloadRecord.ERROR_STATE_INSTALL_FAILED: {
			msg = "安装失败";
			break;
		}
		case DownloadRecord.ERROR_STATE_RETRY_FAILED: {
			msg = "重试失败";
			break;
		}
		case DownloadRecord.ERROR_STATE_RETRY_NEYWORK_UNAVAILABLE: {
			msg = "重试失败(网络中断)";
			break;
		}
		}
		return msg;
	}

	/**
	 * 回调下载中状态
	 * 
	 * @param downloadedBytes
	 *            已经下载字节数
	 * @param fileSize
	 *            文件总大小
	 * @param speed
	 *            下载速度
	 */
	public static void reportDownloading(DownloadRecord record, long downloadedBytes, long fileSize, int speed) {
		// There is no null check, so record must be non-null; the code is always "104" with the
		// given speed, whatever the record's state.
		if (record.downloadState != DownloadRecord.STATE_ERROR && record.downloadState != DownloadRecord.STATE_STOP) {
			record.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("downloadedBytes", downloadedBytes);
			data.put("fileSize", fileSize);
			data.put("downloadSpeed", speed);
			sendStateToJs(record, "104", data);
		} catch (JSONException e) {
			Logger.error(e);
		}
	}

	/**
	 * 回调重试状态
	 * 
	 * @param retryCount
	 *            重试次数
	 * @param retryInterval
	 *            重试间隔
	 */
	public static void reportRetry(DownloadRecord record, int retryCount, int retryInterval) {
		try {
			JSONObject data = new JSONObject();
			data.put("retryCount", retryCount);
			data.put("retryInterval", retryInterval);
			// Retry progress is sent as "105" with the count and interval; no BackProcMessenger
			// event is posted.
			sendStateToJs(record, "105", data);
		} catch (JSONException e) {
			Logger.error(e);
		}
	}
	
	/**
	 * 回报安装状态
	 * 
	 * @param state
	 *            状态编码
	 */
	public static void reportInstallState(DownloadRecord record, int state) {

		// 如果之前没有出错则清除错误状态
		if (record.downloadState != DownloadRecord.STATE_ERROR) {
			// Only the error state keeps its code here, unlike the other report methods, which
			// also keep it for stop.
			record.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
		}

		BrivoViaClientApplication ngApp = BrivoViaClientApplication.getAppInstance();
		InstalledGameInfo installedInfo = ngApp.getInstalledPackageCache().getInstalledGame(record.pkgName);

		// 安装
		if (installedInfo == null || installedInfo.gameId == -1) {
			// Only state 1 and state 2 send anything; any other value is ignored.
			if (state == 2) {
				callbackState(record, "0");
			} else if (state == 1) {
				callbackState(record, "107");
			}
		}
		// 升级
		else {
			if (state == 2) {
				// Example: installed version 5 with record version 6 sends "301"; an installed
				// version of 6 or more sends "300".
				if (installedInfo.versionCode >= record.versionCode) {
					callbackState(record, "300");
				} else {
					callbackState(record, "301");
				}
			} else if (state == 1) {
				callbackState(record, "302");
			}
		}
	}

	public static void callbackState(DownloadRecord record, String state) {
		// Sends the code with an empty JSON payload, which still gets the network field added.
		sendStateToJs(record, state, new JSONObject());
	}

	public static void sendStateToJs(DownloadRecord record, String state, JSONObject data) {

		if (record.downloadState != DownloadRecord.STATE_ERROR && record.downloadState != DownloadRecord.STATE_STOP) {
			record.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
		}

		// data must be non-null: the log tolerates null, but the network field is then written
		// into it, which would throw.
		String network = NetworkUtils2.getInstance().getNetworkType();

		Logger.debug("%s callbackJSWithDownloadState gameId:%d, pkgName:%s, state:%s, network:%s, data:%s", "Download", record.gameId, record.pkgName, state, network, data == null ? "null" : data.toString());
		try {
			Bundle params = new Bundle();
			params.putInt("gameId", record.gameId);
			params.putString("pkgName", record.pkgName);
			params.putString("state", state);
			// The payload is modified in place, so the caller's JSON object gains a network key.
			data.put("network", network);
			params.putString("data", data.toString());
			BackProcMessenger.sendParcelable(Message3.MessageType.WEBVIEW_PKG_STATES_CHANGE.ordinal(), params);
		} catch (JSONException e) {
			Logger.error("Download#callbackJSWithDownloadState get JSONException:" + e);
		}
	}

}
