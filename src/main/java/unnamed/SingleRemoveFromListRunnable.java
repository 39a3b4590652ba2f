/*
 * Removes the task's game from the fragment's list on the UI thread and notifies the adapter; it
 * does not update the empty or content views.
 */
package unnamed;

class SingleRemoveFromListRunnable implements Runnable {
    final SingleUnbookTask task;

    SingleRemoveFromListRunnable(SingleUnbookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.games.remove(this.task.game);
        this.task.owner.adapter.notifyDataSetChanged();
    }
}
