/*
 * Receives the outcome of the request sent by GuildGiftDialogFragment.submit. On success it
 * broadcasts two event-bus messages, closes the loading dialog, shows the feedback for the chosen
 * assign type and dismisses the fragment. On error it only closes the loading dialog and shows a
 * toast, so the dialog stays open for another try.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class ApplyRequestListener implements RequestManager.RequestListener {

    final GuildGiftDialogFragment mFragment;

    ApplyRequestListener(GuildGiftDialogFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onRequestFinished(Request request, Bundle result) {
        // The pair carries the result bundle and the fragment's manual-release flag as it stands
        // when this callback runs.
        final Pair<Bundle, Boolean> arg = Pair.create(result,
                this.mFragment.mNeedShowManualReleaseSuccess);
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(
                Message3.MessageType.GUILD_GIFT_SET_STATUS_CHANGED, arg);
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(
                Message3.MessageType.GUILD_GIFT_MANAGE_EVENT, null);

        // The loading dialog is closed before the result feedback appears and before the fragment
        // is dismissed.
        UiHelper.cancelDialog(this.mFragment.mLoadingDialog);

        this.mFragment.showResultToast();

        this.mFragment.dismissDialog();
    }

    @Override
    public void onRequestError(Request request, Bundle result, int errorCode, int subCode, String errorMessage) {
        UiHelper.cancelDialog(this.mFragment.mLoadingDialog);

        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.network_unavailable_short);
        } else {
            String message = ErrorMessages.resolveMessage(errorCode,
                    errorMessage);
            // A null or empty resolved message shows no toast at all.
            if (!TextUtils.isEmpty(message)) {
                this.mFragment.app.showToast(message);
            }
        }
    }
}
