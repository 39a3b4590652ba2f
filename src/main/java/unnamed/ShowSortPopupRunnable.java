package unnamed;

import android.view.View;

/**
 * Posted with a delay from onMemberClick to open the sort popup.
 */
class ShowSortPopupRunnable implements Runnable {

    final View view;
    final MemberManageFragment owner;

    ShowSortPopupRunnable(MemberManageFragment fragment, View targetView) {
        this.owner = fragment;
        this.view = targetView;
    }

    @Override
    public void run() {
        owner.showSortPopup(view);
    }
}
