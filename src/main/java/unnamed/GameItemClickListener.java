/*
 * Opens the detail page for the tapped game row, reading the fragment's gameAdapter at click time
 * so an adapter swapped in by a later suggestion is used.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class GameItemClickListener implements AdapterView.OnItemClickListener {
    final GameSearchFragment owner;

    GameItemClickListener(GameSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameItem game = (GameItem) owner.gameAdapter.getItem(position);
        int gameId = game.getGameId();
        String keywords = owner.getKeyword();
        owner.searchGame(gameId, keywords);
    }

}
