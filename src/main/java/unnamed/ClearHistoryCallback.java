/*
 * Dialog callback for clearing search history: the positive choice empties the stored history and
 * resizes the suggestion list, and both choices refocus the search box and show the keyboard.
 */
package unnamed;

class ClearHistoryCallback implements ConfirmDialog2.ConfirmCallback {
    final GameSearchFragment owner;

    ClearHistoryCallback(GameSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive(boolean confirm) {
        owner.historyAdapter.clearHistory();
        owner.suggestList.updateHeight();
        owner.searchInput.requestFocus();
        JsonUtils2.showSoftInput(owner.app);
    }

    @Override
    public void onNegative(boolean confirm) {
        owner.searchInput.requestFocus();
        JsonUtils2.showSoftInput(owner.app);
    }

}
