/*
 * Shows a full-screen, non-modal info panel of fixed width and full height. Each time it is shown
 * it keeps the FloatWindowInfo parcelable from the incoming bundle. A touch-down or an outside
 * touch asks FloatWindowService to show this window with its back stack. The back key closes it
 * through FloatWindowManager.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;

import standout.StandOutLayoutParams;

public class FloatWindowInfoWindow extends FloatWindowBase {
	/**
	 * Holds the last info parcel received; it stays unchanged when a later show arrives without a
	 * bundle.
	 */
	private FloatWindowInfo windowInfo = null;
	
    public FloatWindowInfoWindow(WindowContext context, Integer id) {
        super(context, id);
    }

    @Override
    public int onRequestWindowFlags() {
        return WindowFlags.FULLSCREEN | WindowFlags.NON_MODAL;
    }

    @Override
    public StandOutLayoutParams onRequestLayoutParams() {
        // The width comes from a dimension resource and the height fills the parent; the x and y
        // values are passed through to StandOutLayoutParams unchanged.
        Resources resources = holderService.getResources();
        return new StandOutLayoutParams(
                holderService, onRequestWindowFlags(),
                resources.getDimensionPixelOffset(R.dimen.fw_game_info_width),
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                Integer.MIN_VALUE);
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frameContainer) {
        // Passing true for attachToRoot adds the inflated layout to frameContainer and returns the
        // container, so contentView is the frame itself.
        contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(
                R.layout.window_gameinfo, frameContainer, true);
    }
    
    @Override
    public boolean handleOutSideAction() {
        return super.handleOutSideAction();
    }

    @Override
	public boolean onShown(WindowEvent windowEvent, Bundle bundle) {
		if (bundle != null) {
			// The key must match the one used by whoever builds the show bundle, or windowInfo
			// becomes null.
			this.windowInfo = (FloatWindowInfo) bundle.getParcelable("float_window_info");
		}
		return super.onShown(windowEvent, bundle);
	}

	@Override
    public boolean onTouchBody(WindowEvent windowEvent, View view, MotionEvent event) {
        // ACTION_OUTSIDE reaches this window only for touches outside its bounds; both it and
        // ACTION_DOWN trigger the same show request before normal touch handling runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            FloatWindowService.showWithBackStack(holderService, FloatWindowService.class, FloatWindowInfoWindow.class);
        }
        return super.onTouchBody(windowEvent, view, event);
    }

	@Override
	public void onBackKeyPressed() {
		// The isShown guard makes a back press on a hidden instance do nothing.
		if (getWindowManager().getWindow(windowId).isShown()) {
			FloatWindowManager.getInstance().closeWindow(holderService, 
					FloatWindowInfoWindow.class);
		}
	}
}
