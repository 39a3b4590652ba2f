/*
 * Entry points for the download feature, shared by the main process and a separate download
 * process. Most operations check isMainProcess: the main process packs arguments into a Bundle and
 * sends it through the ForeMessenger with a numeric code, while the other process calls the
 * running DownloadService instance directly, or only starts the service when no instance exists.
 * Starting a download goes from the start overloads through the old-apk dialog check and a
 * capacity check to prepareDownloadRecords, which stores each record in DownloadManager2 and
 * forwards it to the download process. Deletion is queued as a DeleteRecordTask, which calls
 * updateDownloadRecord and then removeDownloadRecord.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.util.NativeUtil;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;
import app.velritia.cn.system.service.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载相关辅助类
 * 
 */
public class DownloadTaskHelper {
	
    /**
     * Callback for the start methods: onDownloadStart after records are prepared, onDownloadFail
     * when the capacity check refuses the task or starting throws.
     */
    public interface DownloadObserver{
        
        public void onDownloadStart(GameItem gameItem);
        public void onDownloadFail(GameItem GameItem);
    }
    
    /**
     * Shortest overload; it passes no WebView and no observer, so the old-apk dialog needs the
     * activity as its context.
     */
    public static void startDownloadTask(GameItem task , boolean addQueue, Activity activity)
    {
        startDownloadTaskWithView(null, task, addQueue, activity);
    }

    /**
     * 开始下载任务
     * @param webView
     * @param task
     * @param addQueue
     * @param activity
     */
    public static void startDownloadTaskWithView(WebView webView, GameItem task , boolean addQueue, Activity activity)
    {
        startDownloadTaskWithObserver(webView, task, addQueue, null, activity);
    }

    /**
     * 开始下载任务
     * @param webView
     * @param task
     * @param addQueue
     * @param callback
     * @param activity
     */
    public static void startDownloadTaskWithObserver(WebView webView, GameItem task , boolean addQueue,
            DownloadObserver callback, Activity activity)
    {
        // When tryStartDownloadAsync returns true, the old-apk dialog has been posted and nothing
        // else happens here; the dialog's listener calls this method again later. The capacity
        // check runs only when addQueue is true.
        try {
            //old apk
            if (!tryStartDownloadAsync(webView, task, addQueue, callback, activity)) {
                //没有old apk
                //判断是否启动

                if ((addQueue) ? GameDownloadManager.checkCanDownload(task) : true) {
                    // Reached when addQueue is false or checkCanDownload accepted the task; every
                    // call to prepareDownloadRecords passes false for addQueue.
                    prepareDownloadRecords(task, false);

                    //callback
                    if (null != callback) {
                        callback.onDownloadStart(task);
                    }
                    
                    // Game id and package name are synced on the executor once the records exist.
                    TaskExecutor.execute(new GameInfoReportTask(task));
                } else {
                    //callback
                    if (null != callback) {
                        callback.onDownloadFail(task);
                    }
                }
            }
            
        } catch (Exception e) {
            // Any exception from the dialog check, capacity check or record preparation lands
            // here: the observer hears a failure, a toast is shown and a stat keyed by the task's
            // toString and the exception message is counted.
            Logger.logException(e);
            if (null != callback) {
                callback.onDownloadFail(task);
            }
            //toast
            BrivoViaClientApplication.getAppInstance().showAnimationsToast("启动下载任务失败.", null, 0, 0);

            StatManager.getInstance().incrementCount("btn_down_error`"
                + task.toString()
                + "`" + e.getMessage()
                + "`"
                );
        }
    }
    
    /**
     * 开始下载任务
     * @param tasks
     * @param callback
     */
    public static void startDownloadTasks(List<GameItem> tasks, DownloadObserver callback) {
        // Batch variant: callback must be non-null because it is called without a check, and each
        // task is tried on its own; a task that fails or is refused is left out of infos. Unlike
        // the single-task path, every task goes through checkCanDownload and the old-apk dialog is
        // never offered.
        ArrayList<GameInfo> infos = new ArrayList<GameInfo>();
        
        for (GameItem task : tasks) {
            try {
                //判断是否启动
                if (GameDownloadManager.checkCanDownload(task)) {
                    prepareDownloadRecords(task, false);

                    //callback
                    callback.onDownloadStart(task);
                    
                    GameInfo info = new GameInfo();
                    info.gameId = task.getGameId();
                    info.pkgName = task.getPackageName();

                    infos.add(info);
                }
            } catch (Exception e) {
                BrivoViaClientApplication.getAppInstance().showAnimationsToast("启动下载任务失败.", null, 0, 0);
                StatManager.getInstance().incrementCount("btn_down_error`"
                        + task.toString()
                        + "`" + e.getMessage()
                        + "`");
            }
        }

        // One sync is queued for the whole batch, even when infos ended up empty.
        TaskExecutor.execute(new GameInfoListReportTask(infos));
    }
    
    /**
     * 启动下载任务
     * @param gameId
     * @param pkgName
     */
    public static void startDownloadRecord(int gameId, String pkgName) {
        // The unfinished bytes of the apk record and, if one exists, its patch record are summed;
        // for example, a 100 MB apk with 40 MB done plus a 10 MB patch with none done asks
        // checkStorageSpace for 70 MB. Nothing happens when no apk record exists.
        long unfinishSize = 0;
        
        DownloadManager2 dm = ServiceLocator.getService(DownloadManager2.class);

        DownloadRecord record = dm.getDownloadRecord(gameId, pkgName);     // apk下载记录
        if (record != null) {
            unfinishSize += record.fileLength - record.downloadedBytes;
            DownloadRecord dpRecord = dm.getPatchRecord(gameId, pkgName);   // 补丁下载记录
            if (dpRecord != null) {
                unfinishSize += dpRecord.fileLength - dpRecord.downloadedBytes;
            }
            
            // A non-positive total skips the storage check, so a fully downloaded record still
            // reaches the service.
            if (unfinishSize <= 0 || GameDownloadManager.checkStorageSpace(unfinishSize, record.appName, record.gameId)) {
                startDownloadService(gameId, pkgName);
            }
        }
    }
    
    private static void startDownloadService(int gameId, String pkgName) {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        // The main process sends code 20003 with an empty JSON string; elsewhere resumeTask gets
        // an empty JSONObject, or, with no running instance, the service is started by a plain
        // intent that carries no game id or package.
        if (application.isMainProcess()) {
            ForeMessenger messenger = application.getForeMessenger();
            
            Bundle data = new Bundle();
            data.putInt("game_id", gameId);
            data.putString("pkg_name", pkgName);
            data.putString("json_object", "{}");
            messenger.sendBundle(20003, data);
        } else {
            if (DownloadService.instance != null) {
                DownloadService.instance.resumeTask(gameId, pkgName, new JSONObject());
            } else {
                Intent intent = new Intent(application, DownloadService.class);
                application.startService(intent);
            }
        }
    }
    
    /**
     * 启动下载任务
     * @param gameId
     * @param pkgName
     * @param callback
     */
    public static void startDownloadWithCallback(int gameId, String pkgName, boolean callback) {
        // Same routing as startDownloadService but with code 20002; the bundle always carries
        // download_error false, and outside the main process the service's pauseTask receives the
        // callback flag.
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        if (application.isMainProcess()) {

            Bundle data = new Bundle();
            data.putInt("game_id", gameId);
            data.putString("pkg_name", pkgName);
            data.putBoolean("should_callback_js", callback);
            data.putBoolean("download_error", false);
            data.putString("json_object", "{}");
            application.getForeMessenger().sendBundle(20002, data);
        } else {
            if (DownloadService.instance != null) {
                DownloadService.instance.pauseTask(gameId, pkgName, callback, false, new JSONObject());
            } else {
                Intent intent = new Intent(application, DownloadService.class);
                application.startService(intent);
            }
        }
    }
    
    
    /**
     * 暂停所有下载任务
     * @param autoPause
     * @param stopTask
     */
    public static void stopDownloadsWithOptions(boolean autoPause, boolean stopTask) {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        // autoPause travels under cancel_notify and stopTask under auto_stop, so a receiver of
        // code 20005 must read those keys.
        if (application.isMainProcess()) {
            Bundle data = new Bundle();
            data.putBoolean("cancel_notify", autoPause);
            data.putBoolean("auto_stop", stopTask);
            application.getForeMessenger().sendBundle(20005, data);
        } else {
            if (DownloadService.instance != null) {
                DownloadService.instance.pauseAll(autoPause, stopTask);
            } else {
                Intent intent = new Intent(application, DownloadService.class);
                application.startService(intent);
            }
        }
    }
    
    /**
     * 暂停所有下载任务
     */
    public static void stopAllDownloads() {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        if (application.isMainProcess()) {
            // Code 20006 carries no data; outside the main process the service's resumeAll is
            // called.
            application.getForeMessenger().sendBundle(20006, null);
        } else {
            if (DownloadService.instance != null) {
                DownloadService.instance.resumeAll();
            } else {
                Intent intent = new Intent(application, DownloadService.class);
                application.startService(intent);
            }
        }
    }
    
    /**
     * 向下载进程发送下载记录
     * @param record
     */
    static void updateDownloadRecord(DownloadRecord record) {
        // Sends the record itself under code 20004 from the main process; in the download process
        // the service's cancelTask gets it. DeleteRecordTask calls this before
        // removeDownloadRecord.
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        if (application.isMainProcess()) {
            application.getForeMessenger().sendParcelable(20004, record);
        } else {
            if (DownloadService.instance != null) {
                DownloadService.instance.cancelTask(record);
            } else {
                Intent intent = new Intent(application, DownloadService.class);
                application.startService(intent);
            }
        }
    }
    
    /**
     * 添加下载记录
     * @param task
     * @param addQueue
     */
    private static void prepareDownloadRecords(GameItem task, boolean addQueue) {
    	//prepare下载记录
        List<DownloadRecord> records = task.buildDownloadRecords();
        // A null or empty list means nothing is added or reported, though callers still report the
        // start to their observer.
        if (records != null && records.size() > 0) {
            //将下载记录通知到其他进程
            for (DownloadRecord record : records) {
                addDownloadRecord(record, addQueue);
            }
            // The stat action comes from the first object of a JSONArray stat info when it has an
            // action field, otherwise btn_down; a JSONObject stat info is not inspected and also
            // gives btn_down.
            Object statInfo = task.getStatInfo();
            String action;
            if (statInfo != null && statInfo instanceof JSONArray) {
            	JSONObject value = ((JSONArray)statInfo).optJSONObject(0);
            	if (value != null)
            		action = value.optString("action", "btn_down");
            	else
            		action = "btn_down";
            }
            else
            	action = "btn_down";
            //report down
        	StatHelper.reportLater(statInfo, action, "ad_down");
        }
    }
    
    /**
     * 添加下载记录
     * @param record
     * @param addQueue
     */
    private static void addDownloadRecord(DownloadRecord record, boolean addQueue) {
        DownloadManager2 dm = ServiceLocator.getService(DownloadManager2.class);

        boolean result;
        // Apk records (type 0) are stored, announced as a new task and get their icon fetched; any
        // other type is stored as a patch record and counted in stats.
        if (record.type == 0) {
            result = dm.addDownloadRecord(record);
            
            // 通知新建下载任务
            BrivoViaClientApplication.getAppInstance().getEventBus().sendEvent(Message3.MessageType.DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK, record, 2);
            
            downloadAppIcon(record);
        } else {
            result = dm.addPatchRecord(record);

            StatManager.getInstance().incrementCount("btn_downdp`a`"
                + record.gameId
                + "`" + record.id
                );
        }
        
        // The record is sent to the download process under code 20001 whether or not storing it
        // succeeded; a failed store only forces add_queue to false.
        if (result) {
            //向下载进程添加记录信息
            Bundle data = new Bundle();
            data.putParcelable("parcelable_val", record);
            data.putBoolean("add_queue", addQueue);
            BrivoViaClientApplication.getAppInstance().getForeMessenger().sendBundle(20001, data);
        } else {
            //添加失败时不加入下载队列
            Bundle data = new Bundle();
            data.putParcelable("parcelable_val", record);
            data.putBoolean("add_queue", false);
            BrivoViaClientApplication.getAppInstance().getForeMessenger().sendBundle(20001, data);
        }
    }
    
    /**
     * 特殊处理, 下载游戏图标
     * @param record
     */
    private static void downloadAppIcon(DownloadRecord record) {
        // An empty destination path means no icon is wanted. If the destination file is missing,
        // two cached names in the images directory are tried and copied over before falling back
        // to a network download.
        String saved = record.appIconDestPath;
        if (StringUtils.isEmpty(saved)) return;
        
        try {
            if (!NativeUtil.fileExists(saved)) {
                String iconDirPath = JsonUtils.getImagesDir(BrivoViaClientApplication.getAppInstance()).getAbsolutePath();
                // fileName keeps its leading slash, so /a/b/123.png gives /123.png; a path with no
                // slash makes substring(-1) throw, which the catch below logs.
                String fileName = saved.substring(saved.lastIndexOf('/'));
                String fullPathName = iconDirPath + fileName;
                
                // 检查是否已经在图标缓存目录存在
                if (NativeUtil.fileExists(fullPathName)) {
                    JsonUtils2.copyFile(fullPathName, saved);
                    BrivoViaClientApplication.getAppInstance().getEventBus().sendEvent(Message3.MessageType.DOWNLOAD_EVENT_ICON_DOWNLOADED, record, 1);
                    return;
                }
                
                // 检查兼容旧的url有没有存在
                String alterName = null;
                // Older cache names: without a hyphen every dot gets an underscore before it
                // (/123.png becomes /123_.png); with a hyphen all underscores are dropped.
                if (fileName.indexOf('-') == -1) {
                    alterName = fileName.replace(".", "_.");
                } else {
                    alterName = fileName.replace("_", "");
                }
                fullPathName = iconDirPath + alterName;
                if (NativeUtil.fileExists(fullPathName)) {
                    JsonUtils2.copyFile(fullPathName, saved);
                    BrivoViaClientApplication.getAppInstance().getEventBus().sendEvent(Message3.MessageType.DOWNLOAD_EVENT_ICON_DOWNLOADED, record, 1);
                    return;
                }
            }
            
            // 下载游戏icon
            String targetPathName;
            // Reached both when the destination already exists and when no cached copy was found;
            // the temporary target is named by game id when it is positive, otherwise by package
            // name and version name.
            if (record.gameId > 0)
            	targetPathName = JsonUtils.getImagesDir(BrivoViaClientApplication.getAppInstance()).toString() + "/" + record.gameId + ".img";
            else
            	targetPathName = JsonUtils.getImagesDir(BrivoViaClientApplication.getAppInstance()).toString() + "/" + record.pkgName + "_" + record.versionName + ".img";
            
            ImageDownloadManager tm = BrivoViaClientApplication.getAppInstance().getImageDownloadManager();
            // The listener moves the finished file from targetPathName to appIconDestPath.
            tm.downloadFile(record.appIconUrl, targetPathName, new IconDownloadListener(record, targetPathName));
            
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    
    public static boolean hasActiveDownloadTasks() {
        // True when DownloadManager2 holds any record in one of these state values.
        int[] states = new int[] {0, 1, 8, 7, 9, 4};
        
        return checkTaskStates(states);
    }
    
    /**
     * check record state
     * @param states
     * @return
     */
    public static boolean checkTaskStates(int[] states) {
        DownloadManager2 service = ServiceLocator.getService(DownloadManager2.class);
        return service.hasRecordInStates(states);
    }
    
    public static JSONObject getDownloadStatusJson() {
        DownloadManager2 dm = ServiceLocator.getService(DownloadManager2.class);
        return dm.getDownloadStatusJson();
    }
    
    /**
     * Deletion runs on the task executor, so the caller does not wait for the database, messaging
     * and file work.
     */
    public static void deleteDownloadRecord(DownloadRecord record, boolean onlyRecord) {
        TaskExecutor.execute(new DeleteRecordTask(record, onlyRecord));
    }
    
    static void removeDownloadRecord(DownloadRecord record, boolean onlyRecord) {
        // A null record is ignored; otherwise rows, stats, the webview notice, the extracted-data
        // preference and the storage recheck are handled in both modes.
        if (record == null) return;
        
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        DownloadManager2 dm = ServiceLocator.getService(DownloadManager2.class);
        
        // The patch record is fetched first because its id and file path are used after the apk
        // rows are deleted.
        DownloadRecord dpRec = dm.getPatchRecord(record.gameId, record.pkgName);
        dm.deleteDownloadRecord(record.gameId, record.pkgName);
        if (dpRec != null) {
            dm.deleteDownloadRecordById(dpRec.id);
        }
        
        // For unfinished downloads the stat embeds the detail reader's values in the order
        // [2]_[1]_[0], or 0_0_0 when the config file could not be read; completed downloads get a
        // single btn_deleteapk count.
        if (record.downloadState != DownloadRecord.STATE_COMPLETE) {
            try {
                //try to get file length and time consumed
                long[] data = DownloadProgressReader.readDownloadProgressDetail(app, record);
                if (null != data) {
                    
                    StatManager.getInstance().incrementCount(String.format("btn_delete`wdyx_qbyx_pp`%d`%d_%d_%d",
                            record.gameId, data[2], data[1], data[0]));
                    Logger.logDebug("Download#deleted unfinished download task, time consumed: %d, downloaded: %d, file length: %d", data[0], data[1], data[2]);
                } else {
                    StatManager.getInstance().incrementCount(String.format("btn_delete`wdyx_qbyx_pp`%d`0_0_0",
                            record.gameId));
                }
                //记录下载未完成的任务被删除
                StatManager.getInstance().incrementCount("btn_deleteapktask`a`"
                        + record.gameId
                        + "`"
                        );
                if (null != dpRec) {
                    //记录补丁下载未完成的任务被删除
                    StatManager.getInstance().incrementCount("btn_deletedp`a`"
                            + record.gameId
                            + "`" + record.id
                            );
                }
            }catch (Exception e) {
                Logger.logError(e);
            }
        } else {
        	 StatManager.getInstance().incrementCount("btn_deleteapk`wdyx_qbyx_pp`"
                     + record.gameId
                     + "`"
                     );
        }

        //通知webview
        notifyPackageStateChanged(record);
        
        // 移除抽取数据标志
        app.getPreferences().edit().remove("pref_extracted_data_package_" + record.pkgName).commit();
        
        //重新计算sdcard剩余空间
        TaskExecutor.execute(new SdcardSizeCheckTask(app));
        
        // Up to here both modes take the same steps; onlyRecord returns before the apk, icon and
        // .cfg files and the patch's files are deleted.
        if (onlyRecord) return;
        
        //删除下载包
        JsonUtils2.deleteFile(record.appDestPath);
        //删除下载图标
        JsonUtils2.deleteFile(record.appIconDestPath);
        //删除下载配置文件
        JsonUtils2.deleteFile(record.appDestPath + ".cfg");

        if (null != dpRec) {
            JsonUtils2.deleteFile(dpRec.appDestPath);
            JsonUtils2.deleteFile(dpRec.appDestPath + ".cfg");
        }

    }
    
    private static void notifyPackageStateChanged(DownloadRecord record) {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        //notify webview package state changed
        Bundle data = new Bundle();
        data.putParcelable("download_record", record);
        // 判断手机中是否安装了此应用
        InstalledGameInfo igInfo = application.getInstalledPackageCache().getInstalledGame(record.pkgName);
        // State codes come from the installed-package cache: 0 when not installed, 301 when the
        // installed version code is lower than the record's (5 against 7), and 300 when it is
        // equal or higher.
        String state = "";
        if (igInfo == null) {
            state = "0";
        } else if (igInfo.versionCode < record.versionCode) {
            state = "301";
        } else {
            state = "300";
        }
        data.putInt("gameId", record.gameId);
        data.putString("pkgName", record.pkgName);
        data.putString("state", state);
        data.putString("data", "{}");
        // The bundle goes out through BackProcMessenger under the WEBVIEW_PKG_STATES_CHANGE
        // ordinal, whichever process this runs in.
        BackProcMessenger.sendParcelable(Message3.MessageType.WEBVIEW_PKG_STATES_CHANGE.ordinal(), data);
    }
    
    /**
     * 查找old apk, 是否使用
     * 
     * @param webView
     * @param task
     * @param addQueue
     * @param callback
     * @param activity
     * @return
     */
    public static boolean tryStartDownloadAsync(WebView webView, GameItem task , boolean addQueue,
            DownloadObserver callback, Activity activity) {
        // Returns true only when the task is marked old and a context exists, after queuing
        // OldApkDialogTask on the UI thread; an old task with neither a WebView nor an activity
        // returns false, so the caller downloads it directly. Exceptions are printed and also give
        // false.
        try {
            if (task.isOld()) {
                Context context;
                if (null != webView) {
                    context = webView.getContext();
                } else {
                    if (null == activity) return false;
                    context = activity;
                }
                
                TaskExecutor.executeOnUiThread(new OldApkDialogTask(task, context, webView, addQueue, callback, activity));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 下载图标的监听器
     */
    static class IconDownloadListener implements HttpHelper.DownloadListener2 {
        
        private DownloadRecord record;
        private String iconPath;
        public IconDownloadListener(DownloadRecord record, String iconPath) {
            this.record = record;
            this.iconPath = iconPath;
        }

        @Override
        public void onProgress(long current, long total) { }

        /**
         * On success the temporary file becomes the record's icon and listeners get
         * DOWNLOAD_EVENT_ICON_DOWNLOADED; on error only a log entry is written.
         */
        @Override
        public void onSuccess() {
            JsonUtils2.moveFile(this.iconPath, this.record.appIconDestPath);
            BrivoViaClientApplication.getAppInstance().getEventBus()
                .sendEvent(Message3.MessageType.DOWNLOAD_EVENT_ICON_DOWNLOADED, this.record, 1);
        }

        @Override
        public void onError(Exception e) {
            Logger.logException(e);
        }
        
    }
    
    /**
     * Matches /sdcard after any number of /mnt prefixes, ignoring case, for example /sdcard,
     * /mnt/sdcard or /MNT/SDCard.
     */
    public static final Pattern SDCARD_PATH_PATTERN = Pattern.compile("(?:/mnt)*/sdcard", Pattern.CASE_INSENSITIVE);
}
