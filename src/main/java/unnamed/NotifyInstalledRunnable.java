/*
 * Posted to the UI thread after a package is installed; it refreshes the list through
 * notifyDataSetChanged when an adapter exists.
 */
package unnamed;

final class NotifyInstalledRunnable implements Runnable {
    final BaseGameListAdapter adapter;

    NotifyInstalledRunnable(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }
}
