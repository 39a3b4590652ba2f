/*
 * Listener for the expand animation started by SlidePanel.expand. At the start it grows the
 * content, the anchor and the panel to expandedHeight; at the end it clears the animation and
 * applies the slide as a real right margin.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.LinearLayout;

class SlideOutListener implements Animation.AnimationListener {
	final SlidePanel panel;
	final LinearLayout.LayoutParams params;
	final int distance;

	SlideOutListener(final SlidePanel panel,
			final LinearLayout.LayoutParams params, final int x) {
		this.panel = panel;
		this.params = params;
		this.distance = x;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		panel.contentParams.height = panel.expandedHeight;
		panel.contentView.setLayoutParams(panel.contentParams);
		panel.anchorParams.height = panel.expandedHeight;
		panel.anchorView.setLayoutParams(panel.anchorParams);
		params.height = panel.expandedHeight;
		panel.setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.panel.clearAnimation();
		// The result is floored at -panelWidth: distance 200 with margin -200 gives 0, so the
		// panel is fully in view.
		int marMin = distance + params.rightMargin > -panel.panelWidth ? distance
				+ params.rightMargin : -panel.panelWidth;
		params.rightMargin = marMin;
		panel.setLayoutParams(params);
	}
}
