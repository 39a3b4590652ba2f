package unnamed;

import android.os.Build;

import app.velritia.cn.activity.MainActivity;

public class ReportConfirmCallback implements ReportDialogCallback {


    final MainActivity activity;

    final String reportId;

    final String reportType;

    final String reportContent;

    public ReportConfirmCallback(MainActivity activity, String reportId, String reportType, String reportContent) {
        this.activity = activity;
        this.reportId = reportId;
        this.reportType = reportType;
        this.reportContent = reportContent;
    }

    @Override
    public void onConfirm() {
        // Progress is shown before the report is submitted.
        activity.getDialogHelper().showProgress("正在提交举报中...", activity);
        // The report id sits between backtick separators; onCancel uses the same shape with
        // btn_cancel.
        StatManager.getInstance().incrementCount("btn_confirm`xqy_xq_jb`" + this.reportId + "`");
        // The reason is read from the report dialog at confirm time; the device model is encoded
        // first.
        MainActivity.submitReportFor(activity, this.reportId, this.reportType, this.reportContent, activity.getDialogHelper().getReportDialog().getReportReason(), JsonUtils2.encode(Build.MODEL), "1", "", "", "");

    }

    @Override
    public void onCancel() {
        StatManager.getInstance().incrementCount("btn_cancel`xqy_xq_jb`" + this.reportId + "`");
    }
}
