/*
 * Click listener bound to one history row's left action icon. It passes the keyword at its stored
 * position to the adapter's history listener, if one is set.
 */
package unnamed;

import android.view.View;

class PostHistoryDeleteClickListener implements View.OnClickListener {
	final PostSearchHistoryAdapter	adapter;
	/**
	 * Fixed when the row is bound; getView makes a new listener on each bind.
	 */
	final int						position;

	PostHistoryDeleteClickListener (PostSearchHistoryAdapter historyAdapter,
			int index) {
		adapter = historyAdapter;
		position = index;
	}

	@Override
	public void onClick(View v) {
		if (adapter.historyClickListener != null) {
			adapter.historyClickListener
					.onHistoryClick((String) adapter.getItem(position));
		}
	}
}
