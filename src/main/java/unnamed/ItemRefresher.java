/*
 * Runnable queued by ListItemUpdater.applyUpdate when a changed item's row is on screen; it
 * captures the adapter, context, holder and item at construction and does all view work in run.
 */
package unnamed;

import android.content.Context;

/**
 * Rebinds the row, using list mode for GameListAdapter2 and default mode otherwise, then notifies
 * the adapter.
 */
final class ItemRefresher implements Runnable {
    final BaseGameListAdapter adapter;
    final Context context;
    final ActionViewHolder holder;
    final GameItem item;

    ItemRefresher(BaseGameListAdapter adapter, Context context, ActionViewHolder holder, GameItem item) {
        this.adapter = adapter;
        this.context = context;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void run() {
        // The item's own extras and progress are passed, so whatever applyUpdate stored on the
        // item before queuing this task is what gets drawn.
        int viewMode = ItemBinder.MODE_DEFAULT;
        if (adapter instanceof GameListAdapter2) {
            viewMode = ItemBinder.MODE_LIST;
        }
        ItemBinder.from(context).bind(holder, item, item.getExtras(), item.getProgress(), viewMode);
        adapter.notifyDataSetChanged();
    }
}
