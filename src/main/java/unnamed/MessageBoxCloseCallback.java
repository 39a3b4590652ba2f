/*
 * Dialog action listener that routes its action to forceCloseAndOpenDiscovery, the same step
 * CloseOnCancelListener takes on cancel.
 */
package unnamed;

import app.velritia.cn.activity.MessageBoxActivity;

public class MessageBoxCloseCallback implements CustomDialog.ActionListener {

    final MessageBoxActivity activity;

    public MessageBoxCloseCallback(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        MessageBoxActivity.forceCloseAndOpenDiscovery(activity);
    }
}
