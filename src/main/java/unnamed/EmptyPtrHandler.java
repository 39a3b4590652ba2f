/*
 * Pull-to-refresh handler that never lets a pull start, since checkCanDoRefresh returns false and
 * its other callbacks do nothing. Each tab's inner PtrListView gets one, so pulls go to the
 * fragment's outer refreshLayout instead.
 */
package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class EmptyPtrHandler implements PtrHandler {
    final MyActivityFragment fragment;

    EmptyPtrHandler(MyActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    public void onPositionChanged(int offset) {

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    public void onUIReset() {

    }
}
