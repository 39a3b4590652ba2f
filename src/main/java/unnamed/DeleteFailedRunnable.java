/*
 * Runs on the UI thread after a delete throws. It closes the progress dialog and shows a retry
 * toast, leaving the row and totalSize unchanged.
 */
package unnamed;

class DeleteFailedRunnable implements Runnable {
	final DeletePacketRunnable deleteTask;


	DeleteFailedRunnable(DeletePacketRunnable deleteTask) {
		this.deleteTask = deleteTask;
	}

	@Override
	public void run() {
		deleteTask.confirmListener.fragment.progressDialog.dismissDialog();
		deleteTask.confirmListener.fragment.app.showAnimationsToast(
				"删除失败,请重试", null, 0, 0);
	}
}
