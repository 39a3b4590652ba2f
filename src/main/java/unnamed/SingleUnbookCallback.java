/*
 * Server-result handler for a single-game unfollow: success goes to SingleUnbookSuccessRunnable on
 * the UI thread, and failure hides loading and then retries or shows a toast.
 */
package unnamed;

class SingleUnbookCallback implements ResultCallback {
    final SingleUnbookTask task;

    SingleUnbookCallback(SingleUnbookTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int code, String result) {
        TaskExecutor.runOnUiThread(new SingleUnbookSuccessRunnable(this));
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        TaskExecutor.runOnUiThread(new SingleUnbookFailureRunnable(this));
        // Code 5000014 sets the session-expired flag and reruns the unfollow for the same game;
        // any other code shows a "please retry" toast.
        if (code == 5000014) {
            AccountState.sessionExpired = true;
            InterestedGameFragment.unfollowGame(this.task.owner, this.task.game);
        } else {
            this.task.owner.activity.showToast("取消关注失败，请重试", null, 0, 0);
        }
    }
}
