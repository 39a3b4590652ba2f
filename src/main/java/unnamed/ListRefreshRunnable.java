/*
 * Appends a loaded set of games to the fragment's list on the UI thread, hides loading, and shows
 * the empty view only when the adapter has no entries.
 */
package unnamed;

import android.view.View;

import java.util.List;

class ListRefreshRunnable implements Runnable {
    final InterestedGameFragment owner;
    final List games;

    ListRefreshRunnable(InterestedGameFragment owner, List games) {
        this.owner = owner;
        this.games = games;
    }

    @Override
    public void run() {
        // The games are added to the existing entries rather than replacing them, and an empty set
        // adds nothing.
        if (this.games.size() > 0)
            this.owner.games.addAll(this.games);
        this.owner.dismissLoading();
        if(this.owner.adapter.isEmpty()){
            this.owner.emptyView.setVisibility(View.VISIBLE);
        }else{
            this.owner.emptyView.setVisibility(View.GONE);
        }
        this.owner.adapter.notifyDataSetChanged();
    }
}
