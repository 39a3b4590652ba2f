/*
 * Dialog action listener that opens the guild page for the message-box activity and then finishes
 * that activity.
 */
package unnamed;

import app.velritia.cn.activity.MessageBoxActivity;

public class FinishMessageBoxCallback implements CustomDialog.ActionListener {

    final MessageBoxActivity activity;

    public FinishMessageBoxCallback(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        MessageBoxActivity.openGuildPage(activity);
        activity.finish();
    }
}
