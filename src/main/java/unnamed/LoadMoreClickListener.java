/*
 * Bottom-of-list callback for the result list: when more pages remain it requests nextPage
 * directly, otherwise it leaves the decision to SearchFragment.loadMoreOrEnd.
 */
package unnamed;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final SearchFragment owner;

    LoadMoreClickListener(SearchFragment fragment_wb) {
        this.owner = fragment_wb;
    }

    @Override
    public void onClick(View v) {
        if (owner.pageInfo != null && owner.pageInfo.currPage < owner.pageInfo.totalPage) {
            owner.loadPage(owner.pageInfo.nextPage);
        } else {
            owner.loadMoreOrEnd();
        }
    }
}
