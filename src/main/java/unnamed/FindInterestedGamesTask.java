/*
 * Collects the adapter entries whose gameId appears in the given id list and posts them to
 * RemoveGamesFromListRunnable on the UI thread.
 */
package unnamed;

import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.List;

class FindInterestedGamesTask implements Runnable {
    final InterestedGameFragment owner;
    final List gameIds;

    FindInterestedGamesTask(InterestedGameFragment owner, List gameIds) {
        this.owner = owner;
        this.gameIds = gameIds;
    }

    @Override
    public void run() {
        List toRemove = new ArrayList();
        // Every id is compared with every entry, so duplicate entries each match. An id with no
        // match adds nothing, and an empty id list posts an empty removal.
        for (int i = 0; i < this.gameIds.size(); i += 1) {
            int gameId = ((Integer)this.gameIds.get(i)).intValue();
            int count = this.owner.adapter.getCount();

            for (int j = 0; j < count; j += 1) {
                InterestedGame g = this.owner.adapter.getGame(j);
                if (gameId == g.gameId) {
                    toRemove.add(g);
                }
            }
        }

        TaskExecutor.runOnUiThread(new RemoveGamesFromListRunnable(this, toRemove));
    }
}
