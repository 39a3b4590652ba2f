/*
 * Handles the answer to the clear-history dialog opened by SearchFragment.showClearDialog. That
 * method puts the confirming label on the negative button, so onNegative deletes the stored
 * history and refreshes the history list. Both buttons then refocus the search input and close the
 * keyboard.
 */
package unnamed;

class ClearDialogListener implements ConfirmDialog2.ConfirmCallback {
    final SearchFragment owner;

    ClearDialogListener(SearchFragment fragment_wb) {
        this.owner = fragment_wb;
    }

    @Override
    public void onNegative(boolean isChecked) {
        owner.app.getPreferences().edit().remove("prefs_key_post_search_history").commit();
        owner.historyAdapter.refresh();
        owner.searchInput.requestFocus();
        JsonUtils2.closeKeyboard(owner.getActivity());
    }

    @Override
    public void onPositive(boolean isChecked) {
        owner.searchInput.requestFocus();
        JsonUtils2.closeKeyboard(owner.getActivity());
    }
}
