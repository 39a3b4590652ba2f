/*
 * Slides a view in by moving its top margin from minus startHeight to zero on each frame, and
 * calls the listener when the final frame is applied.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SlideDownAnimation extends Animation {
	final int startHeight;
	final View targetView;
	final AnimationEndListener listener;
	
	SlideDownAnimation(int startHeight, View targetView, AnimationEndListener listener) {
		this.startHeight = startHeight;
		this.targetView = targetView;
		this.listener = listener;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int margin;
		if (interpolatedTime == 1) {
			margin = 0;
		} else {
			// Example: startHeight 200 at interpolatedTime 0.25 gives -(200 - 50) = -150. The
			// final frame is pinned to exactly 0.
			margin = -(int) (startHeight - (startHeight * interpolatedTime));
		}

		ViewHelper.setMargins(targetView, 0, margin, 0, 0);
		targetView.requestLayout();

		if (interpolatedTime == 1 && listener != null) {
			listener.onAnimationEnd();
		}
	}

	
	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
