/*
 * Routes download and package events to the game list. Each MessageType decides how the event's
 * data object is cast and which GameItem in gameItemMap is changed. The adapter is then refreshed
 * on the UI thread by posting one of the Notify runnables through TaskExecutor.postOnUiThread.
 * Items are found by a key built with JsonUtils.concat from a game id and a package name, so the
 * map must be keyed the same way. FOLLOW_STATE_CHANGE takes two steps: it first sets booked flags,
 * then falls into the upgrade check it shares with HAS_UPGRADE_APP_LIST.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.game.PkgBase;
import app.velritia.cn.model.pojo.DownloadEventData;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import unnamed.Message3.MessageType;

/**
 * 下载事件分派器
 *
 */
public class DownloadEventDispatcher {
    /**
     * 将下载事件分派到相应的处理器，调用相应的处理方法
     * @param type
     * @param data
     * @param gameItemMap
     * @param adapter
     * @param listView
     * @param context
     */
	public static void dispatchEvent(MessageType type, Object data, Map<String, GameItem> gameItemMap,
	        BaseGameListAdapter adapter, AbsListView listView, Context context) {
	    // Each branch expects data of one fixed class: a Bundle, DownloadEventData,
	    // InstalledGameInfo, DownloadRecord or JSONArray. Only the follow branch catches what a
	    // wrong cast throws. A type that matches no branch changes nothing unless it is
	    // HAS_UPGRADE_APP_LIST.
	    if (type == MessageType.DOWNLOAD_EVENT_PAUSE //暂停下载任务
	            || type == MessageType.DOWNLOAD_EVENT_COMPLETE //下载任务完成
	            || type == MessageType.DOWNLOAD_EVENT_ERROR //下载任务错误
	            || type == MessageType.PACKAGE_START_EXTRACTING_DATA_PACKAGE //解压下载的数据包
	            || type == MessageType.DOWNLOAD_EVENT_PENDING //增加下载任务
	            || type == MessageType.DOWNLOAD_EVENT_QUEUE //下载任务入队列
	            || type == MessageType.DOWNLOAD_EVENT_STOP //下载任务停止
	            || type == MessageType.DOWNLOAD_EVENT_PREPARE) { //准备下载任务
	        //使用下载记录更新相应的Item
	        ListItemUpdater.updateForRecord(data, gameItemMap, adapter, listView, context);
	    } else if (type == MessageType.DOWNLOAD_EVENT_CANCEL //下载任务被取消
	            || type == MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE) { //删除下载任务完成
	        //使用下载记录更新相应的Item
	        ListItemUpdater.refreshRecordItem(data, gameItemMap, adapter, listView, context);
	    } else if (type == MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH //下载任务将被要下载的文件的大小获取到
	            || type == MessageType.DOWNLOAD_EVENT_RESUME //下载任务被恢复
                || type == MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE) { //下载任务更新进度
	        //更新Item的进度条信息
	        ListItemUpdater.updateForEvent((DownloadEventData)data, gameItemMap, adapter, listView, context);
	    } else if (type == MessageType.PACKAGE_INSTALLED) { //数据包被安装
	        // The installed game comes inside a Bundle under the key installed_game_info; without
	        // it the method returns before touching any item.
	        Bundle bundle = (Bundle)data;
	        //获取安装的游戏信息
	        InstalledGameInfo installedGameInfo = bundle.getParcelable("installed_game_info");
	        if (installedGameInfo == null) {
	            return;
	        }
	        //拼凑出gameItem的ID
	        String gameItemId = JsonUtils.concat(installedGameInfo.gameId, installedGameInfo.packageName);
	        //获取相应的GameItem
	        GameItem mItem = gameItemMap.get(gameItemId);
	        // If no item has this key, the game is not in this list, so nothing is changed or
	        // refreshed.
	        if (mItem != null) {
	            mItem.setChecked(true);
	            TaskExecutor.postOnUiThread(new NotifyInstalledRunnable(adapter));
	        }
	    } else if (type == MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE) { //下载的数据包被解压
	        ListItemUpdater.updateProgress((Bundle)data, gameItemMap, adapter, listView, context);
	    } else if (type == MessageType.DOWNLOAD_EVENT_RETRY) { //下载任务重试
	    //更新Item的记录信息
	        ListItemUpdater.updateForBundle((Bundle)data, gameItemMap, adapter, listView, context);
	    } else if (type == MessageType.PACKAGE_UNINSTALLED) {//数据包被卸载
	        // Here data is the InstalledGameInfo itself rather than a Bundle, and the matching
	        // item is unchecked and collapsed.
	        InstalledGameInfo installedGameInfo = (InstalledGameInfo) data;
            GameItem mItem = gameItemMap.get(JsonUtils.concat(installedGameInfo.gameId, installedGameInfo.packageName));
            if (mItem != null) {
                mItem.setChecked(false);
                mItem.setExpanded(false);
                TaskExecutor.postOnUiThread(new NotifyUninstalledRunnable(adapter));
            }
	    } else if (type == MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE) {//数据包清除安装或解压的状态信息
	        // Resets the matching item to unchecked, download state 3 and a maximum progress of 0,
	        // keyed by the record's gameId and pkgName.
	        DownloadRecord downloadRecord = (DownloadRecord)data;
	        GameItem item = gameItemMap.get(JsonUtils.concat(downloadRecord.gameId, downloadRecord.pkgName));
	        if (item != null) {
	            item.setChecked(false);
	            item.setDownloadState(3);
	            item.setMaxProgress(0);
	            TaskExecutor.postOnUiThread(new NotifyInstallingClearRunnable(adapter));
	        }
	    } else if (type == MessageType.PACKAGE_START_SILENT_INSTALL) {//数据包开始静默安装
	        DownloadRecord record = (DownloadRecord)data;
	        GameItem item = gameItemMap.get(JsonUtils.concat(record.gameId, record.pkgName));
	        if (item != null) {
	            item.setChecked(false);
	            item.setDownloadState(5);
	            TaskExecutor.postOnUiThread(new NotifySilentInstallRunnable(adapter));
	        }
	    } else if (type == MessageType.FOLLOW_STATE_CHANGE) {//游戏关注状态改变
	      //使用关注状态更新的数据包更新GameItem
	        try {
                // Each game in the array sets the booked flag on every adapter item with the same
                // game id, a nested scan of games times items; a null or empty list changes
                // nothing.
                ArrayList<InterestedGame> games = InterestManager.fromJsonArray((JSONArray)data);
                if (games != null && games.size() > 0) {
                    for (InterestedGame game : games) {
                        for (GameItem itm : adapter.getItems()) {
                            if (itm.getGameId() == game.gameId) {
                                itm.setBooked(game.isFollow);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Parse or cast failures are only logged, and the refresh below is still posted.
                Logger.w(e);
            }
	        TaskExecutor.postOnUiThread(new NotifyFollowRunnable(adapter));
	    } 
	    // 关注状态改变和有可以升级的App列表时都检查升级状态
	    if (type == MessageType.FOLLOW_STATE_CHANGE || type == MessageType.HAS_UPGRADE_APP_LIST) {
            // Items with no PkgBase or with a download record are skipped. The rest are unchecked
            // and expanded only when the package is installed and the list's versionCode is
            // higher, e.g. 12 over an installed 10; equal or lower versions leave the item
            // unchanged.
            for (GameItem gameItem : gameItemMap.values()) {
                PkgBase pkgBase = gameItem.getPkgBase();
                if (pkgBase == null || gameItem.getDownloadRecord() != null) {
                    
                } else {
                    InstalledGameInfo info = BrivoViaClientApplication
                            .getAppInstance().getInstalledPackageCache().getInstalledGame(pkgBase.pkgName);
                    if (info != null) {
                        int versionCode = info.versionCode;
                        
                        if (pkgBase.versionCode > versionCode) {
                            gameItem.setChecked(false);
                            gameItem.setExpanded(true);
                        }
                    }
                }
            }
            // One refresh is posted after all items are checked, even when none changed.
            TaskExecutor.postOnUiThread(new NotifyUpgradeRunnable(adapter));
	    }
    }
}
