/*
 * Posted to the UI thread after the upgrade check; it refreshes the list through
 * notifyDataSetChanged when an adapter was given.
 */
package unnamed;

final class NotifyUpgradeRunnable implements Runnable {
    final BaseGameListAdapter adapter;

    NotifyUpgradeRunnable(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
       }
    }
}
