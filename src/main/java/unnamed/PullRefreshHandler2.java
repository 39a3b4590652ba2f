/*
 * Pull-to-refresh handler for the forum. Its checkCanDoRefresh returns false for every gesture, so
 * the frame is never told a refresh may start, and all other callbacks do nothing.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.forum.NativeForum;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PullRefreshHandler2 implements PtrHandler {

    final NativeForum forum;

    public PullRefreshHandler2(NativeForum forum) {
        this.forum = forum;
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    public void b_(int currentPosY) {
    }

    public void k_() {
    }
}
