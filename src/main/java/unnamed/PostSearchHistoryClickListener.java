package unnamed;

import android.view.View;
import android.widget.AdapterView;

class PostSearchHistoryClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment owner;

    PostSearchHistoryClickListener(SearchFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is treated as the clear-history row and opens the confirm dialog. Any other
        // item is searched at once.
        Object item = owner.historyAdapter.getItem(position);
        if (item != null) {
            owner.performSearch(item.toString());
            StatManager.getInstance().addStatWithAllValues("btn_words", "bksy_all", item.toString(), owner.gameId + "");
        } else {
            owner.showClearDialog();
        }
    }
}
