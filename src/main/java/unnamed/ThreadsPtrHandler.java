/*
 * Pull-to-refresh handler for the fragment's outer refreshLayout. It allows a pull only when the
 * current tab's list is at its top, and it ends each refresh at once, so the pull only bounces the
 * header.
 */
package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class ThreadsPtrHandler implements PtrHandler {
    final MyActivityFragment fragment;

    ThreadsPtrHandler(MyActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Example: midway through a swipe, pageOffsetPixels is nonzero, so the result is false.
        // Once settled, with the first row absent or at top 0, PtrHelper.canPullDown decides.
        return fragment.pageOffsetPixels == 0
                && (fragment.listViews[fragment.viewPager.getCurrentItem()].getListView().getChildAt(0) == null
                || fragment.listViews[fragment.viewPager.getCurrentItem()].getListView().getChildAt(0).getTop() == 0) ? PtrHelper.canPullDown(frame, fragment.listViews[fragment.viewPager.getCurrentItem()].getListView(), header) : false;
    }

    public void onPositionChanged(int offset) {

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.refreshLayout.refreshComplete();
    }

    public void onUIReset() {

    }
}
