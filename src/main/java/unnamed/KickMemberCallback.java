/*
 * Receives the result of the delete-members request that KickMemberConfirmListener submits.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class KickMemberCallback implements RequestManager.RequestListener {
    final KickMemberConfirmListener parent;

    KickMemberCallback(KickMemberConfirmListener listener) {
        this.parent = listener;
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundle) {
        // On success the loading indicator is hidden, the bundle's msg string is toasted and the
        // sub-activity closes; on error only the indicator is hidden and the message is toasted,
        // so the card stays open.
        bundle.setClassLoader(ClassLoader.getSystemClassLoader());
        this.parent.owner.hideLoading();
        this.parent.owner.app.showToast(bundle.getString("msg"));
        this.parent.owner.closeSubActivity();
    }

    @Override
    public void onRequestError(Request request, Bundle bundle,
            int statusCode, int resultCode, String message) {
        this.parent.owner.hideLoading();
        this.parent.owner.app.showToast(message);
    }
}
