/*
 * Handles taps on the suggestion list, which shows either saved history or autocomplete words. In
 * history mode the extra last row opens the clear-history dialog; other rows run a web search or
 * open a game's detail, then move the word to the front of history and persist it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener2 implements AdapterView.OnItemClickListener {
    final GameSearchFragment owner;

    HistoryItemClickListener2(GameSearchFragment owner) {
        this.owner = owner;
    }

    @Override

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= parent.getCount() - 1 && owner.historyAdapter.isHistoryMode()) {
            JsonUtils2.hideSoftInput(owner.app, owner.searchInput.getWindowToken());
            owner.showClearHistoryDialog();
        } else {
            owner.app.getPreferences().edit()
                    .putString("pref_key_search_word_value", owner.searchInput.getText().toString()).commit();

            String keywords = (String) owner.historyAdapter.getItem(position);
            if (owner.historyAdapter.isHistoryMode()) {
                // setText hides the web view through onTextChanged, so loadSearchResult must come
                // after it to show the results.
                owner.searchInput.setText(keywords);
                owner.loadSearchResult(keywords);
                StatManager.getInstance().incrementCount("btn_words`ss_ls`" + keywords + "`");
            } else {
                int gameId = owner.historyAdapter.getGameId(position);
                owner.searchGame(gameId, keywords);
                StatManager.getInstance().incrementCount("detail_game`ss_lx`" + gameId + "`");
            }
            JsonUtils2.hideSoftInput(owner.app, owner.searchInput.getWindowToken());
            owner.historyAdapter.addHistory(keywords);
            owner.saveHistory();
        }
    }
}
