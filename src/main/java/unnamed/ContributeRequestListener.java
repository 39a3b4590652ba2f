/*
 * Handles the contribution request made by GuildGiftDonateFragment. A successful result that holds
 * a contribution count only updates the fragment's total. Any other successful result, null
 * included, broadcasts two event-bus messages, closes the fragment together with its keyboard, and
 * opens the gift dialog with that result. Errors close the progress dialog and then choose a
 * reaction by network state and error code.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class ContributeRequestListener implements RequestManager.RequestListener {

    final GuildGiftDonateFragment mFragment;

    ContributeRequestListener(GuildGiftDonateFragment f) {
        mFragment = f;
    }

    @Override
    public void onRequestFinished(Request request, Bundle result) {
        UiHelper.cancelDialog(mFragment.progressDialog);

        // A null result fails the check and takes the else branch, so openGiftDialog receives
        // null.
        if (result != null && result.containsKey("contribution")) {
            mFragment.contribution = result.getInt("contribution");
            mFragment.updateTotal();
        } else {
            BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.GUILD_GIFT_APPLY_GIFT_SUCCESS, null);
            BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.GUILD_GIFT_MANAGE_EVENT, null);
            mFragment.dismissWithKeyboard();
            mFragment.openGiftDialog(result);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle result, int errorCode, int subCode, String errorMessage) {
        UiHelper.cancelDialog(mFragment.progressDialog);

        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.network_unavailable_short);
        } else {
            // Two specific codes get their own handling: a warning on the fragment, or a notice
            // dialog followed by dismissal. Any other code shows the error message as a plain
            // toast.
            if (errorCode == 5002406) {
                mFragment.showWarning(errorMessage);
            } else if (errorCode == 5002805) {
                DialogHelper.showNoticeDialog(mFragment.getActivity());
                mFragment.dismissWithKeyboard();
            } else {
                ToastUtil.showMessage(errorMessage);
            }
        }
    }
}
