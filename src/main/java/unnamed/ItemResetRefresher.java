/*
 * Runnable that rebinds a row in list mode with no extras and zero progress, then notifies the
 * adapter; refreshRecordItem queues it after clearing an item's download record.
 */
package unnamed;

import android.content.Context;

final class ItemResetRefresher implements Runnable {
    final Context context;
    final ActionViewHolder holder;
    final GameItem item;
    final BaseGameListAdapter adapter;

    ItemResetRefresher(Context context, ActionViewHolder holder, GameItem item, BaseGameListAdapter adapter) {
        this.context = context;
        this.holder = holder;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        ItemBinder.from(context).bind(holder, item, null, 0L, ItemBinder.MODE_LIST);
        adapter.notifyDataSetChanged();
    }
}
