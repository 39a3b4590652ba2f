/*
 * Posted to the UI thread after follow flags change; it refreshes the list through
 * notifyDataSetChanged when an adapter was given.
 */
package unnamed;

final class NotifyFollowRunnable implements Runnable {
    final BaseGameListAdapter adapter;

    NotifyFollowRunnable(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
       }
    }
}
