/*
 * Runs 3000 ms after the popup hides and starts the background gift check, unless NotificationBar
 * reports that a tip is already showing.
 */
package unnamed;

class DismissDelayTask implements Runnable {
	final DismissTask dismissTask;

	DismissDelayTask(final DismissTask dismissTask) {
		this.dismissTask = dismissTask;
	}

	@Override
	public void run() {
		if (NotificationBar.isTipShowing())
			return;

		dismissTask.popup.checkGift();
	}
}
