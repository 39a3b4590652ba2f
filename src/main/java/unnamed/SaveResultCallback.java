/*
 * Callback for a save request on another user's home page. A true result marks the fragment liked
 * and shows the success toast, and a false result shows the failure toast. A request failure shows
 * that same failure text followed by the error message.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SaveResultCallback implements RequestCallback<Boolean> {

    final OtherHomePageFragment owner;

    SaveResultCallback(OtherHomePageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(Boolean success) {
        if (success.booleanValue()) {
            owner.setLiked(true);
            BrivoViaClientApplication.getAppInstance().showToast(owner.app.getString(R.string.uc_save_result_callback_toast));
            return;
        } else {
            BrivoViaClientApplication.getAppInstance().showToast(owner.app.getString(R.string.uc_save_result_callback_toast_2));
            return;
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        BrivoViaClientApplication.getAppInstance().showToast((new StringBuilder()).append(owner.app.getString(R.string.uc_save_result_callback_toast_2)).append(message).toString());
    }
}
