/*
 * Handles the server reply to a card-name update started by GroupDetailFragment.updateCardName.
 * The loading dialog is dismissed first on every outcome. On success code 2000000 the new name is
 * written into the fragment's group model and the row that shows it, then a GROUP_CARD_CHANGED
 * event carrying the group is posted and a statistic counted. Any other code or a request error
 * only toasts the message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupInfo;

class CardNameRequestListener implements RequestManager.RequestListener {

    final GroupDetailFragment fragment;

    final LoadingDialog loadingDialog;

    final String cardName;

    CardNameRequestListener(GroupDetailFragment fragment, LoadingDialog loadingDialog, String cardName) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.cardName = cardName;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        loadingDialog.dismiss();
        int state = resultData.getInt("result_state_code");
        String msg = resultData.getString("result_msg");
        // Only state 2000000 counts as success; any other code, including 0 when the key is absent
        // from the bundle, falls to the toast-only branch.
        if (state == 2000000) {
            if (fragment.groupInfo != null) {
                ((GroupInfo) fragment.groupInfo).groupCardName = cardName;
            }
            // clearHistoryText is the row bindGroupInfo fills with groupCardName, so setting it
            // here keeps the screen in step without reloading the group.
            if (fragment.clearHistoryText != null) {
                fragment.clearHistoryText.setText(cardName);
            }
            BrivoViaClientApplication.getInstance().showToast(msg);
            // Posted after the model is updated, so listeners receive the group already carrying
            // the new card name.
            BrivoViaClientApplication.getInstance().getEventBus().post(Message3.MessageType.GROUP_CARD_CHANGED, fragment.groupInfo);
            StatManager.getInstance().incrementCount("editnicknamesuccess`imltszy_all``");
        } else {
            BrivoViaClientApplication.getInstance().showToast(msg);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        loadingDialog.dismiss();
        BrivoViaClientApplication.getInstance().showToast(message);
    }
}
