/*
 * UI-thread job queued by tryStartDownloadAsync that asks for confirmation before an old apk is
 * downloaded. It reads action, a1 and a2 from the task's stat info, picks upgrade or download
 * wording from the action, reports a stat, and sets OldApkDialogListener as the callback; that
 * listener's negative button restarts the download.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

final class OldApkDialogTask implements Runnable {
    final GameItem task;
    final Context context;
    final boolean addQueue;
    final WebView webView;
    final Activity activity;
    final DownloadTaskHelper.DownloadObserver callback;

    OldApkDialogTask(GameItem task, Context context, WebView webView, boolean addQueue,
            DownloadTaskHelper.DownloadObserver callback, Activity activity) {
        this.task = task;
        this.context = context;
        this.webView = webView;
        this.addQueue = addQueue;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        //read stat info
        String action = "btn_down", a1 = "", a2 = "";
        try {
            Object info = task.getStatInfo();
            if (info != null && info instanceof JSONArray) {
                action = ((JSONArray)info).getJSONObject(0).optString("action", "btn_upgrade");
                a1 = ((JSONArray)info).getJSONObject(0).optString("a1", "");
                a2 = ((JSONArray)info).getJSONObject(0).optString("a2", "");
            } else if (info != null && info instanceof JSONObject) {
                action = ((JSONObject)info).optString("action", "btn_upgrade");
                a1 = ((JSONObject)info).optString("a1", "");
                a2 = ((JSONObject)info).optString("a2", "");
            }
        } catch (Exception e) {
        }

        //show dialog
        final ConfirmDialog2 dlg = new ConfirmDialog2(context);
        dlg.setTitleText("温馨提示");
        // The positive button only closes; the negative button carries the upgrade or download
        // label and is the one that starts the download.
        dlg.setPositiveText("关闭");
        if (action.equals("btn_upgrade")) {
            dlg.setNegativeText("升级");
            dlg.setMessageHtml("本轮测试结束，升级即可在下次开测时直接更新至新版本，快速进入游戏，确认升级?");
        } else {
            dlg.setNegativeText("下载");
            dlg.setMessageHtml("本轮测试结束，下载旧版本可在下次开测时直接更新版本，快速进入游戏。确认下载?");
        }
        dlg.setCallback(new OldApkDialogListener(this));

        // The stat is btn_upgradeoldapk or btn_downoldapk by action, grouped as xqy_all when a1
        // starts with xqy and as lb_all otherwise.
        if (a1.startsWith("xqy")) {
            if (action.equals("btn_upgrade"))
                StatHelper.reportSimple("btn_upgradeoldapk", "xqy_all", a2, "");
            else
                StatHelper.reportSimple("btn_downoldapk", "xqy_all", a2, "");
        } else {
            if (action.equals("btn_upgrade"))
                StatHelper.reportSimple("btn_upgradeoldapk", "lb_all", a2, "");
            else
                StatHelper.reportSimple("btn_downoldapk", "lb_all", a2, "");
        }

        dlg.showDialog(true, false);
    }
}
