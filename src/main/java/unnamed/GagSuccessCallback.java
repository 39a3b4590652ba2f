/*
 * After the notifier reports success, marks the viewed member as gagged by setting gagedState to 1
 * and shows the prepared text as a toast; a failure does nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class GagSuccessCallback implements GroupNotifier.Callback {
    final String text;
    final GagDurationClickListener parent;

    GagSuccessCallback(GagDurationClickListener listener, String message) {
        this.parent = listener;
        this.text = message;
    }

    @Override
    public void onSuccess() {
        this.parent.owner.memberInfo.gagedState = 1;
        BrivoViaClientApplication.getAppInstance().showToast(this.text);
    }

    @Override
    public void onFailure() {
    }
}
