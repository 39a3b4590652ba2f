/*
 * Removes the matched games from the fragment's list under LIST_LOCK on the UI thread. It then
 * notifies the adapter and shows the empty view only when no entries remain.
 */
package unnamed;

import android.view.View;

import java.util.List;

class RemoveGamesFromListRunnable implements Runnable {
    final FindInterestedGamesTask task;
    final List games;

    RemoveGamesFromListRunnable(FindInterestedGamesTask task, List games) {
        this.task = task;
        this.games = games;
    }

    @Override
    public void run() {

        synchronized (InterestedGameFragment.LIST_LOCK) {
            this.task.owner.games.removeAll(this.games);
        }
        this.task.owner.adapter.notifyDataSetChanged();
        if(this.task.owner.adapter.isEmpty()){
        	this.task.owner.emptyView.setVisibility(View.VISIBLE);
        }else{
        	this.task.owner.emptyView.setVisibility(View.GONE);	
        }
    }
}
