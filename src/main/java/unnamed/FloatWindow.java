package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.velritia.cn.biz.floating.FloatWindowService;

import standout.StandOutLayoutParams;

/**
 * One window shown by FloatWindowService over other apps. The service makes it by its
 * (WindowContext, id) constructor, with the hashCode of its class as id, and calls these hooks;
 * an on* hook that returns true cancels what the service was about to do.
 */
public abstract class FloatWindow {

    protected final WindowContext windowContext;

    protected final int windowId;

    public FloatWindow(WindowContext context, int id) {
        this.windowContext = context;
        this.windowId = id;
    }

    public Context getContext() {
        return windowContext.getService();
    }

    public FloatWindowService getWindowManager() {
        return (FloatWindowService) windowContext.getService();
    }

    public abstract void onCreateAndAttachView(FrameLayout frame);

    public abstract StandOutLayoutParams onRequestLayoutParams();

    public int onRequestWindowFlags() {
        return WindowFlags.FLAG_STANDARD;
    }

    public void onPrepareShow(WindowEvent from, WindowEvent to) {
    }

    public boolean onShown(WindowEvent window, Bundle data) {
        return false;
    }

    public boolean onHidden(WindowEvent window) {
        return false;
    }

    public boolean onClosed(WindowEvent window) {
        return false;
    }

    public boolean onReceiveCommand(int command, Bundle data) {
        return false;
    }

    public boolean onTouchBody(WindowEvent window, View view, MotionEvent event) {
        return false;
    }

    /** A drag on a window whose flags allow moving: follows the finger. */
    public void onMove(WindowEvent window, View view, MotionEvent event) {
        window.moveByDrag(event);
    }

    /** A touch outside the window; true when the window handled it. */
    public boolean handleOutSideAction() {
        return false;
    }

    public void onBackKeyPressed() {
    }

    public Animation getShowAnimation() {
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(150);
        return fade;
    }

    public Animation getHideAnimation() {
        return null;
    }

    public Animation getCloseAnimation() {
        return null;
    }
}
