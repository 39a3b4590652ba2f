/*
 * Common base for the floating windows. It keeps the hosting FloatWindowService and the inflated
 * contentView, turns off show, hide and close animations by returning null, and on command 23
 * reapplies onRequestLayoutParams to a shown window. resetWindowLayout places a window beside
 * another one, aligned to its bottom edge.
 */
package unnamed;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;

import app.velritia.cn.biz.floating.FloatWindowService;

import standout.StandOutLayoutParams;

public abstract class FloatWindowBase extends FloatWindow {

    protected ViewGroup contentView;

    protected FloatWindowService holderService;

    /**
     * 5 dp in pixels: how far a placed window overlaps its target.
     */
    protected final int edgeMargin;

    public FloatWindowBase(WindowContext context, int id) {
        super(context, id);
        holderService = (FloatWindowService) context.getService();
        edgeMargin = JsonUtils2.dpToPx(holderService, 5.0f);
    }

    public FloatWindowService getHolderService() {
        return holderService;
    }

    /**
     * Example: a target at x 0, width 100, y 200 and height 80, with a 300 by 400 window and
     * edgeMargin 10, gives x 90 and y -120.
     */
    public void resetWindowLayout(WindowEvent src, WindowEvent target) {
        if (target != null) {
            StandOutLayoutParams tlp = onRequestLayoutParams();
            StandOutLayoutParams plp = target.getLayoutParams();
            int calc = 0;
            // A target at x 0 gets the window on its right. Any other x puts the window on its
            // left, ending edgeMargin past the target's left edge.
            if (plp.x == 0) {
                // display on the right side
                calc = plp.x + plp.width;
                calc -= edgeMargin;
            } else {
                // display on the left side
                calc = plp.x;
                calc += edgeMargin;
                calc -= tlp.width;
            }
            // update x
            tlp.x = calc;
            // adjust y
            calc = plp.y + plp.height;
            calc -= tlp.height;
            tlp.y = calc;
            src.setLayoutParams(tlp);
        }
    }

    @Override
    public Animation getShowAnimation() {
        return null;
    }

    @Override
    public Animation getHideAnimation() {
        return null;
    }

    @Override
    public Animation getCloseAnimation() {
        return null;
    }

    @Override
    public boolean onReceiveCommand(int command, Bundle args) {
        switch (command) {
            case 23:
                // 屏幕配置变化，按新的布局参数更新窗口
                WindowEvent wc = getWindowManager().getWindow(windowId);
                if (wc != null && wc.isShown()) {
                    getWindowManager().updateLayout(windowId, onRequestLayoutParams());
                }
                break;

            default:
                break;
        }
        return super.onReceiveCommand(command, args);
    }
}
