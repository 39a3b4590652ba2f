/*
 * Cancel listener that hands a cancelled dialog to MessageBoxActivity.forceCloseAndOpenDiscovery,
 * so cancelling takes the same step as the close action in MessageBoxCloseCallback.
 */
package unnamed;

import android.content.DialogInterface;

import app.velritia.cn.activity.MessageBoxActivity;

public class CloseOnCancelListener implements DialogInterface.OnCancelListener {

    final MessageBoxActivity activity;

    public CloseOnCancelListener(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MessageBoxActivity.forceCloseAndOpenDiscovery(activity);
    }
}
