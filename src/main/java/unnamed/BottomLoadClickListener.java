/*
 * Handles the result list's bottom-load event. While pageInfo says pages remain, it requests
 * nextPage directly; otherwise it defers to loadNextPage, which shows the no-more footer on the
 * last page.
 */
package unnamed;

import android.view.View;

class BottomLoadClickListener implements View.OnClickListener {
	final BoardSearchFragment	fragment;

	BottomLoadClickListener (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.pageInfo != null
				&& fragment.pageInfo.currPage < fragment.pageInfo.totalPage) {
			fragment.requestResultPage(fragment.pageInfo.nextPage);
		} else {
			fragment.loadNextPage();
		}
	}
}
