/*
 * Pull-to-refresh callbacks for ConversationListFragment's frame. A pull may start only when the
 * fragment's list view can be pulled down. A started refresh records a stat and completes at once,
 * without reloading conversations.
 */
package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class ConversationRefreshHandler implements PtrHandler {
    final ConversationListFragment fragment;

    ConversationRefreshHandler(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrHelper.checkContentCanBePulledDown(frame, fragment.listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        StatManager.getInstance().addStatWithValue("btn_pulldown", "imxx_hh");
        frame.refreshComplete();
    }

    public void k_() {
    }

    public void b_(int y) {
    }
}
