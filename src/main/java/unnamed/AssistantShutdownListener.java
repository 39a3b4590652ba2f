/*
 * Confirm-dialog callback that, on the negative button, logs a stat, saves pref_show_assistant as
 * false and closes the assistant; the positive button does nothing.
 */
package unnamed;

import app.velritia.cn.activity.AssistantActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

public class AssistantShutdownListener implements ConfirmDialog2.ConfirmCallback {
    final AssistantActivity activity;

    public AssistantShutdownListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(boolean checkboxChecked) {
    }

    @Override
    public void onNegative(boolean checkboxChecked) {
        StatManager.getInstance().incrementCount("btn_shutdownsa`glzs`" + AssistantActivity.getGamePackageName(this.activity) + "`");
        // commit() writes synchronously, so the flag is stored before the assistant is closed.
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putBoolean("pref_show_assistant", false).commit();
        AssistantActivity.closeAssistant(this.activity);
    }
}
