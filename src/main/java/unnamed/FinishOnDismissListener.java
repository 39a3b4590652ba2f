/*
 * Dismiss listener that finishes the message-box activity whenever its dialog goes away, whether
 * by button, cancel or a call in code.
 */
package unnamed;

import android.content.DialogInterface;

import app.velritia.cn.activity.MessageBoxActivity;

public class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    final MessageBoxActivity activity;

    public FinishOnDismissListener(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
