/*
 * Lets the browser fragment's pull-to-refresh start only while the page is scrolled to its top;
 * the refresh callbacks here take no action.
 */
package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RefreshHandler2 implements PtrHandler {

        final BrowserFragment owner;

        RefreshHandler2(final BrowserFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Any offset below the top, e.g. scrollY 1, blocks the pull.
            return owner.browser.getScrollY() == 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

        }

        public void onRefreshComplete() {

        }

        public void onPositionChange(int pos) {

        }
    }
