/*
 * Load-more footer click handler for GiftSearchFragment; it requests the next page of the current
 * searchTask through loadNextPage.
 */
package unnamed;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    private final GiftSearchFragment fragment;

    RetryClickListener(GiftSearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadNextPage();
    }
}
