/*
 * Runnable that notifies the adapter of a data change, but only when the adapter is a
 * GameListAdapter2.
 */
package unnamed;

final class ConditionalNotifier implements Runnable {
    final BaseGameListAdapter adapter;

    ConditionalNotifier(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Any other adapter type is left untouched by this task.
        if (adapter instanceof GameListAdapter2) {
            adapter.notifyDataSetChanged();
        }
    }
}
