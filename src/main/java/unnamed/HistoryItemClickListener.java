/*
 * Turns a tap on the board history list into a search for that keyword, which also moves it to the
 * newest slot. The footer row has no item, so getItem returns null there.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final BoardSearchFragment	fragment;

	HistoryItemClickListener (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = fragment.historyAdapter.getItem(position);
		if (item != null) {
			fragment.performSearch(item.toString());
		} else {
			// footer row: offer to clear the history
			fragment.showClearHistoryDialog();
		}
	}
}
