package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh callbacks for the conversation list.
 */
class PullRefreshHandler implements dqr {
    final ConversationListFragment fragment;

    PullRefreshHandler(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when the list is scrolled to its top edge.
        return PtrHelper.checkContentCanBePulledDown(frame, fragment.listView, header);
    }

    @Override
    public void a(PtrFrameLayout frame) {
        StatManager.getInstance().addStatWithValue("btn_pulldown", "imxx_hh");
        frame.e();
    }

    @Override
    public void k_() {
    }

    @Override
    public void b_(int y) {
    }
}
