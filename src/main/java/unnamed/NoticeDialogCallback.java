/*
 * Handles the notice dialog's buttons. Both buttons record a btn_click statistic, "y" or "n", and
 * the positive button also opens this application through JsonUtils2.openApp.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class NoticeDialogCallback implements ConfirmDialog2.ConfirmCallback {

    final FloatWindowNoticeHelper helper;
    final BrivoViaClientApplication application;

    NoticeDialogCallback(FloatWindowNoticeHelper helper, BrivoViaClientApplication application) {
        this.helper = helper;
        this.application = application;
    }

    @Override
    public void onPositive(boolean isCancel) {
        StatManager.getInstance().addStatWithAllValues("btn_click",
                "kqxfktc_all", "y", "");

        JsonUtils2.openApp(application, application.getPackageName());
    }

    @Override
    public void onNegative(boolean isCancel) {
        StatManager.getInstance().addStatWithAllValues("btn_click",
                "kqxfktc_all", "n", "");
    }
}
