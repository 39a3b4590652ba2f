/*
 * Posted to the UI thread after a package is uninstalled; it refreshes the list through
 * notifyDataSetChanged when an adapter exists.
 */
package unnamed;

final class NotifyUninstalledRunnable implements Runnable {
    final BaseGameListAdapter adapter;

    NotifyUninstalledRunnable(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
