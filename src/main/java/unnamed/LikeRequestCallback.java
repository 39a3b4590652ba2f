/*
 * Hides the owning fragment's loading indicator when the boolean request ends. On failure it also
 * shows the returned message as a toast, through the application instance.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class LikeRequestCallback implements RequestCallback<Boolean> {
    final OtherHomePageFragment owner;

    LikeRequestCallback(OtherHomePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Boolean result) {
        owner.hideLoading();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        owner.hideLoading();
        BrivoViaClientApplication app = BrivoViaClientApplication
                .getAppInstance();
        app.showToast(message);
    }

}
