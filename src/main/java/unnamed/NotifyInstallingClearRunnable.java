/*
 * Posted to the UI thread after an item's installing or extracting state is cleared; it calls
 * notifyDataSetChanged on a non-null adapter.
 */
package unnamed;

final class NotifyInstallingClearRunnable implements Runnable {
    final BaseGameListAdapter adapter;

    NotifyInstallingClearRunnable(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
