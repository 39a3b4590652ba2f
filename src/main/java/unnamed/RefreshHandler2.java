package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

class RefreshHandler2 implements PullRefreshHandler {

        final BrowserFragment owner;

        RefreshHandler2(final BrowserFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-to-refresh can start only when the page is scrolled to its very top. The
            // remaining callbacks do nothing.
            return owner.browser.getScrollY() == 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

        }

        @Override
        public void onRefreshComplete() {

        }

        @Override
        public void onPositionChange(int pos) {

        }
    }
