/*
 * Handles the detail load started by GuildDetailFragment. Both outcomes hide the spinner first;
 * success passes the bundle to handleLoadedData, and failure shows the resolved message or, when
 * there is none, turns the spinner into a retry view.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.guild.biz.management.todo.model.QuitGuildInfo;

class GuildDetailCallback implements RequestCallback<Bundle> {
    final GuildDetailFragment fragment;

    GuildDetailCallback(GuildDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bundle result) {
        ViewHelper.setLoadingVisible(fragment.progressView, false);
        // Needed so the parcelled QuitGuildInfo list in the bundle can be read.
        result.setClassLoader(QuitGuildInfo.class.getClassLoader());
        fragment.handleLoadedData(result);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        ViewHelper.setLoadingVisible(fragment.progressView, false);
        String message = ErrorMessages.resolveMessage(errorCode, errorMsg);
        if (!TextUtils.isEmpty(message)) {
            fragment.app.showToast(message);
        } else {
            // The fragment is passed as the click listener; its onClick reloads the details when
            // the progress view is clicked.
            ViewHelper.bindRetryView(fragment.progressView, fragment);
        }
    }
}
