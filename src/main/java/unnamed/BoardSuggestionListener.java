/*
 * Copies a selected suggestion keyword into the search input and puts the cursor at its end. The
 * text change then triggers a fresh suggestion request.
 */
package unnamed;

class BoardSuggestionListener implements SearchResultAdapter2.SearchKeywordListener {
	final BoardSearchFragment	fragment;

	BoardSuggestionListener (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onKeywordSelected(String keyword) {
		fragment.searchInput.setText(keyword);
		fragment.searchInput.setSelection(keyword.length());
	}
}
