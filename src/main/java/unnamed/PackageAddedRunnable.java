/*
 * Handles a newly installed package on a worker thread. If a download record matches the package's
 * name, version and APK size, it marks the download done, saves the channel, reports stats,
 * deletes or keeps the APK depending on a preference, and sends the game id with package details
 * to the server. Otherwise it takes the game id and name from a cached JSON preference and sends
 * package details only. Both paths then register the game with the installed-games manager and
 * cancel its notification.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PackageAddedRunnable implements Runnable {

    final SystemReceivers.PackageChangeReceiver receiver ;
    final String pkgName ;

    PackageAddedRunnable(SystemReceivers.PackageChangeReceiver receiver, String pkgName) {
        this.receiver = receiver;
        this.pkgName = pkgName ;
    }

    @Override
    public void run() {
        String channel = "";
        try {
            PackageManager pm;
            pm = receiver.owner.app.getPackageManager();
            // Throws NameNotFoundException if the package is already gone; that is logged and ends
            // the run.
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            File file = new File(packageInfo.applicationInfo.sourceDir);
            Logger.debug("Pkg#packageInfo.applicationInfo.sourceDir:"+packageInfo.applicationInfo.sourceDir);
            // Nothing is recorded or sent when the APK path does not exist.
            if (file.exists()) {

                DownloadManager2 dm = ServiceLocator.getService(DownloadManager2.class);
                // Matches on package name, versionCode and APK length, so an APK of a different
                // size finds no record.
                DownloadRecord dr = dm.findRecord(packageInfo.packageName,
                        packageInfo.versionCode, file.length());
                final InstalledGameInfo installedInfo = new InstalledGameInfo(packageInfo, true);
                if (dr != null) {// 从下载的安装包中安装的
                    Logger.debug("Pkg#hasrecord");
                    // Sets both progress values to -1 and the state to 3 for this download.
                    dm.updateState(dr.gameId, dr.pkgName, -1L, -1L, 3);
                    if (dr.isDefaultCh == 1) {// 只入库默认渠道
                        // An empty chId leaves channel empty, and the empty value becomes the last
                        // field of the install stat.
                        if (!TextUtils.isEmpty(dr.chId)) {
                            // channel keeps the decrypted value for the stat key; the
                            // still-encrypted chId is what gets saved.
                            channel = JsonUtils.decryptString(dr.chId);
                            String apkKey = JsonUtils.getApkKey(packageInfo);
                            String apkSource = JsonUtils.getApkSource(packageInfo);
                            JsonUtils.saveChannel(dr.oldGameId, dr.chId, apkKey, apkSource);
                        }
                    } else {
                        // A non-default channel is not saved; a stat records the game type and
                        // decrypted channel instead.
                        StatHelper.reportWithJson(null, "not_save_ch", "ACTION_PACKAGE_ADDED",
                                dr.gameId + "", "isDefaultCh=false" + ",gameType="
                                        + dr.gameType + "," + "chId=" + JsonUtils.decryptString(dr.chId));
                    }
                    // The record's game id and app name override the values read from the package.
                    installedInfo.gameId = dr.gameId;
                    installedInfo.gameName = dr.appName;

                    JsonUtils.onPackageInstalled(dr, installedInfo);

                    // Defaults to true when the preference is absent. The true branch passes false
                    // to deleteDownloadRecord and shows a toast with the app name and the freed
                    // size.
                    if (receiver.owner.app.getPreferences().getBoolean(
                            "auto_delete_pkg", true)) {
                        DownloadTaskHelper.deleteDownloadRecord(dr, false);
                        String prompt = "已删除" + dr.appName + "安装包，节省"+ JsonUtils2.formatSize(dr.fileLength)+"空间，可在设置中关闭自动删除。";
                        receiver.owner.app.showAnimationsToast(prompt,
                                null, 0, 0);
                    } else {
                        DownloadTaskHelper.deleteDownloadRecord(dr, true);
                    }
                    // The first source that claims the game id picks the stat tag, and the id is
                    // then removed from that source's stored list so it is counted once; any other
                    // install uses tag a.
                    if (QuickDownloadManager.isGameIdForQuickDownload(dr.gameId)) {
                        StatManager
                                .getInstance()
                                .incrementCount(
                                        "installsuccess`"
                                                + dr.gameId + "`"
                                                + "gsxz" + "`" + channel);
                        QuickDownloadManager.removeGameIdFromShare(dr.gameId);
                    } else if (QuickDownloadManager.isGameIdForPullUpDownload(dr.gameId)) {
                        StatManager
                                .getInstance()
                                .incrementCount(
                                        "installsuccess`"
                                                + dr.gameId + "`"
                                                + "xqy_ymlq" + "`" + channel);
                        QuickDownloadManager.removeGameIdFromPullUpDownload(dr.gameId);
                    } else {
                        StatManager
                                .getInstance()
                                .incrementCount(
                                        "installsuccess`"
                                                + dr.gameId + "`"
                                                + "a" + "`" + channel);
                    }
                    // 提交包信息
                    JSONArray gameIdArray = new JSONArray();
                    // Both arrays hold a single entry for this install.
                    gameIdArray.put(installedInfo.gameId);
                    JSONArray pkgsArray = new JSONArray();
                    pkgsArray.put(JsonUtils.buildInstalledGameJson(installedInfo));

                    // 采集服务器刷新
                    Request pr = ApiRequestFactory.createCombineNewGameSourceRequest(
                            gameIdArray.toString(), pkgsArray.toString());
                    // The application is the listener for the request's result.
                    receiver.owner.app.getRequestManager().execute(pr, receiver.owner.app);
                } else {
                    // The preference holds a JSON object keyed by package name. A missing
                    // preference yields an empty object; malformed JSON throws JSONException,
                    // which is logged as a warning and skips the rest.
                    JSONObject pkgJSONObject = new JSONObject(
                            receiver.owner.app.getPreferences()
                                    .getString("pref_game_id_info", "{}"));
                    if (pkgJSONObject.has(pkgName)) {
                        JSONObject pkgObj = pkgJSONObject.getJSONObject(pkgName);
                        if (pkgObj.has("game_id")) {
                            installedInfo.gameId = pkgObj.getInt("game_id");
                        }
                        if (pkgObj.has("game_name")) {
                            installedInfo.gameName = pkgObj.getString("game_name");
                        }
                    }
                    // 提交一般包信息
                    JSONArray pkgsArray = new JSONArray();
                    pkgsArray.put(JsonUtils.buildInstalledGameJson(installedInfo));

                    // 采集服务器刷新
                    Request pr = ApiRequestFactory.createCombineNewGameSourceRequest(
                            null, pkgsArray.toString());
                    // Sent with null in place of the game id array, since no download record
                    // supplied one.
                    receiver.owner.app.getRequestManager().execute(pr, receiver.owner.app);
                }
                // Runs on both paths; the notification id is the hash of gameId joined with the
                // package name, the same key that PackageRemovedRunnable cancels.
                receiver.owner.app.getInstalledGamesManager().addInstalledGame(installedInfo.packageName, installedInfo);
                receiver.owner.app.getNotificationManager().cancel(
                        JsonUtils.concat(installedInfo.gameId,
                                installedInfo.packageName).hashCode());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }

}
