package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.velritia.cn.biz.floating.FloatWindowService;

import standout.StandOutLayoutParams;

/**
 * The view that holds one float window on the screen: it passes touches and the back key to its
 * window, moves it when its flags allow a drag, and applies position and focus changes.
 */
public class WindowEvent extends FrameLayout {

    public final FloatWindow window;

    /** The window's WindowFlags; a window may change them while shown. */
    public int flags;

    float downRawX;
    float downRawY;
    int downX;
    int downY;

    public WindowEvent(Context context, FloatWindow window) {
        super(context);
        this.window = window;
        this.flags = window.onRequestWindowFlags();
        window.onCreateAndAttachView(this);
    }

    @Override
    public StandOutLayoutParams getLayoutParams() {
        return (StandOutLayoutParams) super.getLayoutParams();
    }

    private boolean updatingLayout;

    /** On the screen, the window manager applies the params (and sets them on this view). */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (getParent() != null && !updatingLayout) {
            updatingLayout = true;
            try {
                windowManager().updateViewLayout(this, params);
            } finally {
                updatingLayout = false;
            }
        } else {
            super.setLayoutParams(params);
        }
    }

    private WindowHandler handler;

    /** Hands events of the window body to its window as commands. */
    @Override
    public WindowHandler getHandler() {
        if (handler == null) {
            handler = new WindowHandler();
        }
        return handler;
    }

    public class WindowHandler extends Handler {
        WindowHandler() {
            super(Looper.getMainLooper());
        }

        public void handle(int command, int arg) {
            Bundle data = new Bundle();
            data.putInt("arg", arg);
            window.onReceiveCommand(command, data);
        }
    }

    public Editor edit() {
        return new Editor();
    }

    public void setFocused(boolean focused) {
        StandOutLayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        if (focused) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (flags & WindowFlags.FLAG_BODY_MOVE_ENABLE) != 0 && event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (!window.handleOutSideAction() && (flags & WindowFlags.HIDE_ON_OUTSIDE_TOUCH) != 0) {
                FloatWindowService.hide(getContext(), window.getClass());
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getLayoutParams() != null) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downX = getLayoutParams().x;
            downY = getLayoutParams().y;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && (flags & WindowFlags.FLAG_BODY_MOVE_ENABLE) != 0) {
            window.onMove(this, this, event);
        }
        window.onTouchBody(this, this, event);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            window.onBackKeyPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Moves the window by the drag since the last press. */
    void moveByDrag(MotionEvent event) {
        edit().setPosition(downX + (int) (event.getRawX() - downRawX),
                downY + (int) (event.getRawY() - downRawY)).commit();
    }

    /** Collects a change of position and applies it on commit. */
    public class Editor {
        private int x;
        private int y;

        Editor() {
            StandOutLayoutParams params = getLayoutParams();
            if (params != null) {
                x = params.x;
                y = params.y;
            }
        }

        public Editor setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** Keeps the window on the screen unless its flags lift the edge limits. */
        public void commit() {
            StandOutLayoutParams params = getLayoutParams();
            if (params == null) {
                return;
            }
            if ((flags & WindowFlags.FLAG_WINDOW_EDGE_LIMITS_DISABLE) == 0) {
                int maxX = getResources().getDisplayMetrics().widthPixels - Math.max(getWidth(), 0);
                int maxY = getResources().getDisplayMetrics().heightPixels - Math.max(getHeight(), 0);
                x = Math.max(0, Math.min(x, maxX));
                y = Math.max(0, Math.min(y, maxY));
            }
            params.x = x;
            params.y = y;
            setLayoutParams(params);
        }

        public void apply() {
            commit();
        }
    }
}
