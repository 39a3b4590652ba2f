/*
 * Replaces the fragment's game list with freshly loaded games on the UI thread, then hides
 * loading, switches between the empty and content views and notifies the adapter.
 */
package unnamed;

import android.view.View;

import java.util.List;

class GameListRefreshRunnable implements Runnable {
    final GameListLoadTask owner;
    final List games;

    GameListRefreshRunnable(GameListLoadTask owner, List games) {
        this.owner = owner;
        this.games = games;
    }

    @Override
    public void run() {
        // An empty result keeps the existing entries instead of clearing them.
        if (this.games.size() > 0) {
            this.owner.fragment.games.clear();
            this.owner.fragment.games.addAll(this.games);
        }
        this.owner.fragment.dismissLoading();
        if(this.owner.fragment.adapter.isEmpty()){
        	this.owner.fragment.emptyView.setVisibility(View.VISIBLE);
        	this.owner.fragment.contentView.setVisibility(View.INVISIBLE);
        }else {
            this.owner.fragment.emptyView.setVisibility(View.GONE);
            this.owner.fragment.contentView.setVisibility(View.VISIBLE);
		}
        this.owner.fragment.adapter.notifyDataSetChanged();
    }
}
