/*
 * Run in the background by FavoriteFragment.loadFavorites. Reads all three kinds of favorites,
 * merges them into one sorted list and posts it to FavoriteUpdater on the main thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FavoriteLoader implements Runnable
{
    final FavoriteFragment fragment;
    
    FavoriteLoader(final FavoriteFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        final FavoriteDao favoriteDao = ServiceLocator.get(FavoriteDao.class);
        final List<TimestampedRecord> timestampedRecords = favoriteDao.getTimestampedRecords();
        final List<GameRecord> all = this.fragment.gameFavorites.getAll();
        final List<StatableItem> statableItems = favoriteDao.getStatableItems();
        final List list = new ArrayList();
        list.addAll(timestampedRecords);
        list.addAll(all);
        list.addAll(statableItems);
        // The raw list is sorted by its elements' natural ordering, so every record kind must be
        // comparable with the others. The final order comes from their compareTo, not from the
        // order they were added.
        Collections.sort(list);
        TaskExecutor.runOnMainThread(new FavoriteUpdater(this, list));
    }
}
