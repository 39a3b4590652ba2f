package unnamed;

import android.os.Build;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

public class SubmitReportCallback implements ReportDialogCallback {

    final SubActivity activity;
    final String reportId;
    final String reportType;
    final String reportContent;

    public SubmitReportCallback(SubActivity activity, String reportId, String reportType, String reportContent) {
        this.activity = activity;
        this.reportId = reportId;
        this.reportType = reportType;
        this.reportContent = reportContent;
    }


    @Override
    public void onConfirm() {
        // 提示正在提交中
        activity.getDialogHelper().showProgress("正在提交举报中...", activity);
        // The stat key shape matches onCancel: only the prefix differs, with the report id between
        // backticks.
        StatManager.getInstance().incrementCount("btn_confirm`xqy_xq_jb`" + this.reportId + "`");

        // The reason is read from the report dialog at confirm time, and the model string is
        // encoded; the last four arguments are fixed.
        Request request = ApiRequestFactory.createExtendedReportRequest(this.reportId, this.reportType, this.reportContent, activity.getDialogHelper().getReportDialog().getReportReason(), JsonUtils2.encode(Build.MODEL), "1", "", "", "");
        // The activity is passed to execute together with the request.
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, activity);
    }

    @Override
    public void onCancel() {
        StatManager.getInstance().incrementCount("btn_cancel`xqy_xq_jb`" + this.reportId + "`");
    }
}
