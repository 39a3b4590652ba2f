package unnamed;

import android.view.View;

/**
 * Posted with a delay from onMemberClick to open the sort helper.
 */
class SortHeaderRunnable implements Runnable {

    final View view;
    final MemberManageFragment owner;

    SortHeaderRunnable(MemberManageFragment fragment, View headerView) {
        owner = fragment;
        view = headerView;
    }
    @Override
    public void run() {
        owner.sortHelper.showBelow(view);
    }
}
