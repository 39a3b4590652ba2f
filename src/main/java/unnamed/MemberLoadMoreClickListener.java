package unnamed;

import android.view.View;

class MemberLoadMoreClickListener implements View.OnClickListener {

    final MemberManageFragment owner;

    MemberLoadMoreClickListener(MemberManageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a first page has loaded.
        owner.loadNextPage();
    }
}
