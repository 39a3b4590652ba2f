/*
 * Finishes a full list load. Success hides the spinner, reveals the select bar and passes the
 * bundle to handleLoadedData; failure hides the spinner and shows the resolved message or, when
 * there is none, a retry view.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

class ListRefreshResultCallback implements RequestCallback<Bundle> {
    final ListRefreshCallback refreshCallback;

    ListRefreshResultCallback(ListRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void onSuccess(Bundle result) {
        ViewHelper.setLoadingVisible(refreshCallback.fragment.progressView, false);
        refreshCallback.fragment.findView(R.id.select_layout).setVisibility(View.VISIBLE);
        // Needed so the parcelled JoinGuildApproveInfo list can be read.
        result.setClassLoader(JoinGuildApproveInfo.class.getClassLoader());
        refreshCallback.fragment.handleLoadedData(result);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        ViewHelper.setLoadingVisible(refreshCallback.fragment.progressView, false);
        String message = ErrorMessages.resolveMessage(errorCode, errorMsg);
        if (!TextUtils.isEmpty(message)) {
            refreshCallback.fragment.app.showToast(message);
        } else {
            // The fragment becomes the retry click target; its onClick for the progress view calls
            // refreshView.
            ViewHelper.bindRetryView(refreshCallback.fragment.progressView, refreshCallback.fragment);
        }
    }
}
