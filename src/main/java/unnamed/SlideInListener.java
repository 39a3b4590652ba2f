/*
 * Listener for the collapse animation started by SlidePanel.collapse. At the start it sets the
 * content, the anchor and the panel to collapsedHeight; at the end it clears the animation and
 * applies the slide as a real right margin.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.LinearLayout;

class SlideInListener implements Animation.AnimationListener {
	final SlidePanel panel;
	final LinearLayout.LayoutParams params;
	final int distance;

	SlideInListener(final SlidePanel panel,
			final LinearLayout.LayoutParams params, final int x) {
		this.panel = panel;
		this.params = params;
		this.distance = x;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		panel.contentParams.height = panel.collapsedHeight;
		panel.contentView.setLayoutParams(panel.contentParams);
		panel.anchorParams.height = panel.collapsedHeight;
		panel.anchorView.setLayoutParams(panel.anchorParams);
		params.height = panel.collapsedHeight;
		panel.setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.panel.clearAnimation();
		// The result is capped at 0: distance -200 with margin 0 gives -200.
		int marMax = distance + params.rightMargin < 0 ? distance
				+ params.rightMargin : 0;
		params.rightMargin = marMax;
		panel.setLayoutParams(params);
	}
}
