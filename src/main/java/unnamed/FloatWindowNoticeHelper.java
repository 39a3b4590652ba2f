/*
 * Shows a guide dialog about the floating window, at most once per helper instance, queued on
 * DelayedTaskQueue. It registers on the event bus for SHOW_FLOAT_WINDOW_NOTICE and
 * SWITCH_TO_BRIVOVIA and handles both the same way, but only after setEnabled(true).
 * NoticeDialogCallback handles the dialog's buttons.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class FloatWindowNoticeHelper implements MessageListener {

    private boolean noticeShown = false;
    private boolean enabled = false;

    public FloatWindowNoticeHelper() {
        EventBus eventBus = BrivoViaClientApplication.getAppInstance().getEventBus();
        eventBus.register(Message3.MessageType.SHOW_FLOAT_WINDOW_NOTICE, this);
        eventBus.register(Message3.MessageType.SWITCH_TO_BRIVOVIA, this);
    }

    public void showNotice(ActionCallback2 closeCallback) {
        // noticeShown is set only when the permission check passes, so a call made without
        // permission can succeed later.
        if (noticeShown) {
            return;
        }

        BrivoViaClientApplication appContext = BrivoViaClientApplication.getAppInstance();

        if (JsonUtils2.hasFloatWindowPermission(appContext)) {
            noticeShown = true;
            // Stores that the notice was opened, using commit, which writes synchronously.
            appContext.getPreferences().edit()
                    .putInt("prefs_key_is_notice_open_float_window", 1).commit();
            StatManager.getInstance().addStatWithAllValues("btn_show",
                    "kqxfktc_all", "", "");

            DelayedTaskQueue.getInstance().enqueue(
                    new FloatWindowGuide(new NoticeDialogCallback(this, appContext), closeCallback));
        }
    }

    /**
     * 只做校验，不会对状态产生影响
     */
    public boolean canShowNotice() {
        return !noticeShown
                && JsonUtils2.hasFloatWindowPermission(BrivoViaClientApplication.getAppInstance());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        Logger.debug("FloatWindowHelp# onReceiveMessage");
        switch (msg.type) {
            case SHOW_FLOAT_WINDOW_NOTICE:
                Logger.debug("FloatWindowHelp# onReceiveMessage SHOW_FLOAT_WINDOW_NOTICE");
                // While disabled, events are dropped, not deferred.
                if (enabled) {
                    showNotice(null);
                    Logger.debug("FloatWindowHelp# onReceiveMessage SHOW_FLOAT_WINDOW_NOTICE show float window notice dialog");
                }
                break;

            case SWITCH_TO_BRIVOVIA:
                Logger.debug("FloatWindowHelp# onReceiveMessage SWITCH_TO_BRIVOVIA");
                if (enabled) {
                    showNotice(null);
                    Logger.debug("FloatWindowHelp# onReceiveMessage SWITCH_TO_BRIVOVIA show float window notice dialog");
                }
                break;

        }
    }
}
