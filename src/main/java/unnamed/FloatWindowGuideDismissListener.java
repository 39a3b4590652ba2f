/*
 * Dismiss hook that tells the shared DelayedTaskQueue the owning FloatWindowGuide has finished,
 * whichever way the dialog was closed.
 */
package unnamed;

import android.content.DialogInterface;

class FloatWindowGuideDismissListener implements DialogInterface.OnDismissListener {

    final FloatWindowGuide owner;

    FloatWindowGuideDismissListener(FloatWindowGuide owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DelayedTaskQueue.getInstance().complete(owner);
    }
}
