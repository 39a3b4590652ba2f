/*
 * Shows a fixed-size warning dialog with one button. The bundle's window_type chooses between two
 * texts and two button actions. Type 0 shows the stop text with the service hint, and its button
 * closes the dialog. Any other type shows the service text with the hint hidden, and its button
 * asks FloatWindowService to show this window with its back stack. The back key does the same as
 * the button while the dialog is shown.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.velritia.cn.biz.floating.FloatWindowService;

import standout.StandOutLayoutParams;

public class ScriptWarningWindow extends FloatWindowBase implements
		View.OnClickListener {
	/**
	 * This starts at 0 and changes only when onShown receives a bundle, so a show without a bundle
	 * keeps the last type.
	 */
	private int windowType = 0;

	public ScriptWarningWindow(WindowContext context, Integer id) {
		super(context, id);
	}

	@Override
	public int onRequestWindowFlags() {
		return WindowFlags.NON_MODAL;
	}

	@Override
	public StandOutLayoutParams onRequestLayoutParams() {
		// The width and height come from dimension resources; the position values are passed
		// through to StandOutLayoutParams unchanged.
		final Resources resources = holderService.getResources();
		return new StandOutLayoutParams(
				holderService, onRequestWindowFlags(),
				resources.getDimensionPixelOffset(R.dimen.fw_warning_width),
				resources.getDimensionPixelOffset(R.dimen.fw_warning_height),
				Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	@Override
	public void onCreateAndAttachView(FrameLayout frameLayout) {
		contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(R.layout.window_warning, frameLayout, true);
		contentView.findViewById(R.id.warning_button).setOnClickListener(this);
	}

	@Override
	public boolean onShown(WindowEvent windowEvent, Bundle bundle) {
		// The menu window is hidden, if present, so that it does not sit alongside the warning.
		if (getWindowManager().hasWindow(FloatMenuWindow.class)) {
			FloatWindowManager.getInstance().hideWindow(holderService, FloatMenuWindow.class);
		}
		if (bundle == null) {
			showDefaultHint();
			return super.onShown(windowEvent, bundle);
		} else {
			// A bundle without the key gives 0, so it also gets the default hint and the close
			// action.
			windowType = bundle.getInt("window_type");
			if (windowType == 0) {
				showDefaultHint();
			} else {
				showAltHint();
			}
			return super.onShown(windowEvent, bundle);
		}
	}

	/**
	 * This is the default text, with the extra service hint shown below it.
	 */
	private void showDefaultHint() {
        ((TextView) contentView.findViewById(R.id.warning_text)).setText(R.string.script_stop_start);
        contentView.findViewById(R.id.warning_service_hint).setVisibility(View.VISIBLE);
    }

    /**
     * This is the alternate text, with the extra hint view hidden.
     */
    private void showAltHint() {
        ((TextView) contentView.findViewById(R.id.warning_text)).setText(R.string.script_service_hint);
        contentView.findViewById(R.id.warning_service_hint).setVisibility(View.GONE);
    }

	private void closeSelf() {
		FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, ScriptWarningWindow.class);
	}

	private void openService() {
		FloatWindowService.showWithBackStack(holderService, FloatWindowService.class, ScriptWarningWindow.class);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.warning_button:
			// The button's action follows the same windowType that chose the text in onShown.
			if (this.windowType == 0) {
				closeSelf();
			} else {
				openService();
			}
			break;
		}
	}

	@Override
    public void onBackKeyPressed() {
        // The back key has no effect while the dialog is hidden.
        if (getWindowManager().getWindow(windowId).isShown()) {
            if (this.windowType == 0) {
                closeSelf();
            } else {
                openService();
            }
        }
    }
}
