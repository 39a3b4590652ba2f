/*
 * Copies a picked history entry into the search box and puts the cursor after its last character,
 * without starting a search.
 */
package unnamed;

class HistoryPickListener implements PostSearchHistoryAdapter.OnHistoryClickListener {
    final SearchFragment owner;

    HistoryPickListener(SearchFragment fragment_wb) {
        this.owner = fragment_wb;
    }

    @Override
    public void onHistoryClick(String history) {
        owner.searchInput.setText(history);
        owner.searchInput.setSelection(history.length());
    }
}
