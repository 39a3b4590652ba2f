package unnamed;

import android.view.View;

import app.velritia.cn.biz.forum.NativeForum;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullRefreshHandler2 implements dqr {

    final NativeForum forum;

    public PullRefreshHandler2(NativeForum forum) {
        this.forum = forum;
    }


    @Override
    public void a(PtrFrameLayout frame) {
    }

    /**
     * Always returns false whatever views are passed; every other callback here is empty.
     */
    @Override
    public boolean a(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void b_(int currentPosY) {
    }

    @Override
    public void k_() {
    }
}
