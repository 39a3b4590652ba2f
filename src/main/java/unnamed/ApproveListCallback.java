/*
 * Receives the next page of join requests fetched through PageInfoCallback and passes it to the
 * approval fragment, or shows the resolved error as a toast.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

class ApproveListCallback implements RequestCallback<Bundle> {
    final PageInfoCallback fragment;

    ApproveListCallback(PageInfoCallback fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bundle result) {
        // The bundle carries parcelled JoinGuildApproveInfo items, so the class loader is set
        // before handleLoadedData reads them.
        result.setClassLoader(JoinGuildApproveInfo.class.getClassLoader());
        fragment.fragment.handleLoadedData(result);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        String message = ErrorMessages.resolveMessage(errorCode, errorMsg);
        // If no message resolves, the failure shows nothing.
        if (!TextUtils.isEmpty(message)) {
            fragment.fragment.app.showToast(message);
        }
    }
}
