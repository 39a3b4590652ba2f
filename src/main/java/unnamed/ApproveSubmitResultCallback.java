/*
 * Finishes an approve or reject sent from the detail screen. Success broadcasts
 * GUILD_JOIN_APPROVE_SUCCESS, toasts and leaves the screen; failure shows a dialog for four codes
 * and a toast for the rest.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

class ApproveSubmitResultCallback implements RequestCallback<Bundle> {
    final ApproveSubmitCallback request;

    ApproveSubmitResultCallback(ApproveSubmitCallback request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Bundle result) {
        // GuildJoinApproveFragment registers for this message type and calls refreshView when it
        // arrives, so the list behind this screen reloads.
        request.fragment.messagePump.dispatch(Message3.MessageType.GUILD_JOIN_APPROVE_SUCCESS, null);
        request.fragment.app.showToast(request.fragment.getString(R.string.approve_success));
        request.fragment.goBack();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // these error codes are shown in a dialog, the rest as a toast
        switch (errorCode) {
            // On this screen the error dialog's negative action is NoOpConfirmListener, so closing
            // it reloads nothing.
            case 5002702: {
                request.fragment.showError(errorMsg);
            }
            break;
            case 5002703:
                request.fragment.showError(errorMsg);
                break;
            case 5002704:
                request.fragment.showError(errorMsg);
                break;
            case 5002705:
                request.fragment.showError(errorMsg);
                break;
            default:
                // Other codes go through ErrorMessages; an empty result shows nothing at all.
                String message = ErrorMessages.resolveMessage(errorCode, errorMsg);
                if (!TextUtils.isEmpty(message)) {
                    request.fragment.app.showToast(message);
                }
        }
    }
}
