/*
 * Bottom-of-list callback that asks the approval fragment for its next page; it does nothing once
 * pageInfo is null.
 */
package unnamed;

import android.view.View;

class BottomLoadListener implements View.OnClickListener {
    final GuildJoinApproveFragment fragment;

    BottomLoadListener(GuildJoinApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadNextPage();
    }
}
