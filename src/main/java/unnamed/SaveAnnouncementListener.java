/*
 * Handles the reply to the announcement save started by GroupAnnouncementFragment.onRightClick.
 * The loading dialog is dismissed on every outcome. On code 2000000 it sets announcementSaved so
 * leaving no longer prompts, copies the edited text into editingInfo so onPause broadcasts the
 * change, and closes the page. Any other code or a request error only shows a toast.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class SaveAnnouncementListener implements RequestManager.RequestListener {

    final GroupAnnouncementFragment fragment;

    final LoadingDialog dialog;

    SaveAnnouncementListener(GroupAnnouncementFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (dialog != null) {
            dialog.dismiss();
        }
        int state = resultData.getInt("result_state_code");
        String msg = resultData.getString("result_msg");
        if (state == 2000000) {
            fragment.announcementSaved = true;
            // Groups whose isGroup() is false get the fixed save_succeed_append_notice string
            // instead of the server message.
            if (!fragment.groupInfo.isGroup()) {
                BrivoViaClientApplication.getInstance().showToastRes(R.string.save_succeed_append_notice);
            } else {
                BrivoViaClientApplication.getInstance().showToast(msg);
            }
            // Set before closeSubActivity, so the edited copy already differs from the original
            // when the page pauses.
            fragment.editingInfo.announcement = fragment.editText.getText().toString();
            fragment.closeSubActivity();
        } else {
            BrivoViaClientApplication.getInstance().showToast(msg);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (dialog != null) {
            dialog.dismiss();
        }
        BrivoViaClientApplication.getInstance().showToast(message);
    }
}
