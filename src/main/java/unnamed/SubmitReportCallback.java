/*
 * Report dialog callback for a sub activity: confirming shows progress, counts the confirm, then
 * builds an extended report request and runs it through the app's request manager, while
 * cancelling only counts.
 */
package unnamed;

import android.os.Build;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

public class SubmitReportCallback implements ReportDialogCallback {

    final SubActivity activity;
    final String gameId;
    final String gameName;
    final String gameVersion;

    public SubmitReportCallback(SubActivity activity, String gameId, String gameName, String gameVersion) {
        this.activity = activity;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameVersion = gameVersion;
    }


    @Override
    public void onConfirm() {
        // 提示正在提交中
        activity.getDialogHelper().showProgress("正在提交举报中...", activity);
        // The stat key shape matches onCancel: only the prefix differs, with the game id between
        // backticks.
        StatManager.getInstance().incrementCount("btn_confirm`xqy_xq_jb`" + this.gameId + "`");

        // The reason is read from the report dialog at confirm time and the device model is
        // encoded; the remaining arguments are the fixed "1" and three empty strings.
        Request request = ApiRequestFactory.createExtendedReportRequest(this.gameId, this.gameName, this.gameVersion, activity.getDialogHelper().getReportDialog().getReportReason(), JsonUtils2.encode(Build.MODEL), "1", "", "", "");
        // The activity goes along with the request, as in GameDetailChoiceListener's execute call.
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, activity);
    }

    @Override
    public void onCancel() {
        StatManager.getInstance().incrementCount("btn_cancel`xqy_xq_jb`" + this.gameId + "`");
    }
}
