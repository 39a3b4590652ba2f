/*
 * Click handler for the list's load-more footer; each click asks the fragment to load its next
 * page.
 */
package unnamed;

import android.view.View;

class RefreshClickListener4 implements View.OnClickListener {

    final GuildGroupListFragment2 fragment;

    RefreshClickListener4(GuildGroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadNextPage();
    }

}
