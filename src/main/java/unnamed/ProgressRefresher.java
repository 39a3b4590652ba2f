/*
 * Runnable queued by updateProgress for a visible row: it rebinds the row like ItemRefresher, then
 * overwrites the bar and text with the extraction progress and notifies the adapter.
 */
package unnamed;

import android.content.Context;

final class ProgressRefresher implements Runnable {
    final Context context;
    final BaseGameListAdapter adapter;
    final ActionViewHolder holder;
    final int progress;
    final GameItem item;

    ProgressRefresher(BaseGameListAdapter adapter, Context context, ActionViewHolder holder, GameItem item, int progress) {
        this.adapter = adapter;
        this.context = context;
        this.holder = holder;
        this.item = item;
        this.progress = progress;
    }

    @Override
    public void run() {
        int viewMode = ItemBinder.MODE_DEFAULT;
        if (adapter instanceof GameListAdapter2) {
            viewMode = ItemBinder.MODE_LIST;
        }
        ItemBinder.from(context).bind(holder, item, item.getExtras(), item.getProgress(), viewMode);
        // Set after binding so the extraction value stays on screen, e.g. 40 shown as 40%.
        holder.progressBar.setProgress(progress);
        holder.progressText.setText(progress + "%");
        adapter.notifyDataSetChanged();
    }
}
