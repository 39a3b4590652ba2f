/*
 * Handles the clear-history dialog. The negative action deletes the stored board history and
 * reloads the history adapter, which then has no rows. Both actions refocus the search input and
 * reopen the keyboard.
 */
package unnamed;

class ClearHistoryDialogListener implements ConfirmDialog2.ConfirmCallback {
	final BoardSearchFragment	fragment;

	ClearHistoryDialogListener (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onNegative(boolean hasChecked) {
		fragment.app.getPreferences().edit()
				.remove("prefs_key_board_search_history")
				.commit();
		fragment.historyAdapter.refresh();
		fragment.searchInput.requestFocus();
		JsonUtils2.showSoftInput(fragment.app);
	}

	@Override
	public void onPositive(boolean hasChecked) {
		fragment.searchInput.requestFocus();
		JsonUtils2.showSoftInput(fragment.app);
	}
}
