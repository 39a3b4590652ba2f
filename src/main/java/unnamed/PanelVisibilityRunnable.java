/*
 * Sets a panel's view visibility from a state value: GONE for state 5 and VISIBLE for any other
 * state.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.main.common.ViewPanel;

public class PanelVisibilityRunnable implements Runnable {
	final ViewPanel panel;
	final boolean applyVisibility;
	final int visibility;

	public PanelVisibilityRunnable(ViewPanel panel2,
			boolean applyVisibility2, int newState) {
		panel = panel2;
		applyVisibility = applyVisibility2;
		visibility = newState;
	}

	@Override
	public void run() {
		// With applyVisibility false, the panel's visibility is left as it is whatever the state.
		if (applyVisibility) {
		    int visibility = View.VISIBLE;
		    // 状态为5时隐藏Panel
		    if (this.visibility == 5) {
		        visibility = View.GONE;
		    }
			panel.setVisibility(visibility);
		}
	}
}
