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
        // position indexes the matched-game adapter, which holds the only item shown there.
        GameItem mCurrentGame = (GameItem) owner.gameAdapter.getItem(position);
        int id2 = mCurrentGame.getGameId();
        String keywords = owner.getKeyword();
        owner.searchGame(id2, keywords);
    }

}
