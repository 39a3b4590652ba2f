/*
 * Server-result handler for a batch unfollow. Success hands the removed games to
 * BatchUnbookSuccessRunnable on the UI thread; failure hides loading on the UI thread and then
 * retries or shows a toast.
 */
package unnamed;

import java.util.ArrayList;

class BatchUnbookCallback implements ResultCallback {
    final BatchUnbookTask task;
    final ArrayList games;

    BatchUnbookCallback(BatchUnbookTask task, ArrayList games) {
        this.task = task;
        this.games = games;
    }

    @Override
    public void onSuccess(int code, String result) {
        TaskExecutor.runOnUiThread(new BatchUnbookSuccessRunnable(this));
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        TaskExecutor.runOnUiThread(new BatchUnbookFailureRunnable(this));
        // Code 5000014 sets the session-expired flag and reruns the unfollow for the current
        // selection; any other code shows a "please retry" toast.
        if (code == 5000014) {
            AccountState.sessionExpired = true;
            this.task.fragment.unfollowSelectedGames();
        } else {
            this.task.fragment.activity.showToast("取消关注失败，请重试", null, 0, 0);
        }
    }
}
