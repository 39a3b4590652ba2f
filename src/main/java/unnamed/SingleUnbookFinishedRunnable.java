/*
 * Hides loading and shows the success toast on the UI thread after a local, not-logged-in
 * unfollow.
 */
package unnamed;

class SingleUnbookFinishedRunnable implements Runnable {
    final SingleUnbookTask task;

    SingleUnbookFinishedRunnable(SingleUnbookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.dismissLoading();
        this.task.owner.activity.showToast("取消关注成功", null, 0, 0);
    }
}
