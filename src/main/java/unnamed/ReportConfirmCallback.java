/*
 * Report dialog callback on the main activity: confirming shows a progress message, counts the
 * confirm and submits the report, while cancelling only counts.
 */
package unnamed;

import android.os.Build;

import app.velritia.cn.activity.MainActivity;

public class ReportConfirmCallback implements ReportDialogCallback {


    final MainActivity activity;

    final String gameId;

    final String gameName;

    final String gameVersion;

    public ReportConfirmCallback(MainActivity activity, String gameId, String gameName, String gameVersion) {
        this.activity = activity;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameVersion = gameVersion;
    }

    @Override
    public void onConfirm() {
        activity.getDialogHelper().showProgress("正在提交举报中...", activity);
        // The game id sits between backtick separators; onCancel uses the same shape with
        // btn_cancel.
        StatManager.getInstance().incrementCount("btn_confirm`xqy_xq_jb`" + this.gameId + "`");
        // The reason is read from the report dialog at confirm time and the device model goes
        // through JsonUtils2.encode; the remaining arguments are the fixed "1" and three empty
        // strings.
        MainActivity.submitReportFor(activity, this.gameId, this.gameName, this.gameVersion, activity.getDialogHelper().getReportDialog().getReportReason(), JsonUtils2.encode(Build.MODEL), "1", "", "", "");

    }

    @Override
    public void onCancel() {
        StatManager.getInstance().incrementCount("btn_cancel`xqy_xq_jb`" + this.gameId + "`");
    }
}
