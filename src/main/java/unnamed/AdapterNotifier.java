/*
 * Runnable that tells the given list adapter its data changed, so rows get rebound.
 */
package unnamed;

final class AdapterNotifier implements Runnable {
    final BaseGameListAdapter adapter;

    AdapterNotifier(BaseGameListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
