/*
 * Posted to the UI thread when a silent install starts; it refreshes the list through
 * notifyDataSetChanged when an adapter exists.
 */
package unnamed;

final class NotifySilentInstallRunnable implements Runnable {
    final BaseGameListAdapter adapter;

    NotifySilentInstallRunnable(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
       }
    }
}
