/*
 * A DelayedTask that runs the callback's first action when shown and opens a fixed navigation
 * target from the current activity, then runs the second action when dismissed. A null callback or
 * missing activity skips only that step.
 */
package unnamed;

import android.app.Activity;

public class AlertDialogWrapper implements DelayedTask {
    private ActionCallback2 callback;

    public AlertDialogWrapper(ActionCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onShow() {
        if (callback != null) {
            callback.firstAction();
        }
        Activity activity = Navigator.getCurrentActivity();
        if (activity != null) {
            Navigator.navigateTo(activity, 1051);
        }
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.secondAction();
        }
    }

}
