/*
 * Click listener whose onClick does nothing; SearchFragment attaches it to its bottom view.
 */
package unnamed;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final SearchFragment owner;

    EmptyClickListener(SearchFragment fragment_wb) {
        this.owner = fragment_wb;
    }

    @Override
    public void onClick(View v) {
    }
}
