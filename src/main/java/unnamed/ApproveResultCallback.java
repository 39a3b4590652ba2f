/*
 * Handles the reply to a bulk approve or reject from GuildJoinApproveFragment. Success toasts,
 * reloads the list and unchecks the loaded rows. Failure clears the selection and shows the error
 * as a dialog or a toast.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

class ApproveResultCallback implements RequestCallback<Bundle> {
    final ApproveRequestCallback request;

    ApproveResultCallback(ApproveRequestCallback request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Bundle result) {
        result.setClassLoader(GiftApproveOperateTask.class.getClassLoader());
        request.fragment.app.showToast(request.fragment.getString(R.string.approve_success));
        request.fragment.refreshView();
        // Unchecks positions 0 to getCount()-1, then checkedCount is resynced from the ListView
        // and the adapter is notified.
        request.fragment.setCheckedCount(request.fragment.adapter.getCount(), false);
        request.fragment.updateSelectButton();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Unchecks up to checkedCount items that are still checked, so a failed operation also
        // leaves nothing selected.
        request.fragment.setCheckedRange(request.fragment.checkedCount, false);
        // The select button label is recomputed from the new check state.
        request.fragment.updateSelectButton();
        // these error codes are shown in a dialog, the rest as a toast
        switch (errorCode) {
            // Codes 5002702 to 5002705 open showError, whose negative listener reloads the list
            // through refreshView.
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
                String message = ErrorMessages.resolveMessage(errorCode, errorMsg);
                if (!TextUtils.isEmpty(message)) {
                    request.fragment.app.showToast(message);
                }
        }
    }
}
