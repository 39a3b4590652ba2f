/*
 * Slides a view out by moving its top margin from zero to minus startHeight, then sets the view to
 * GONE and calls the listener on the final frame.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SlideUpAnimation extends Animation {
	final View view;
	final AnimationEndListener listener;
	final int startHeight;

	SlideUpAnimation(View view, AnimationEndListener listener, int startHeight) {
		this.view = view;
		this.listener = listener;
		this.startHeight = startHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The last frame keeps the previous frame's margin and relies on GONE to take the view out
		// of layout. Example: startHeight 200 at 0.5 gives a margin of -100.
		if (interpolatedTime == 1) {
			view.setVisibility(View.GONE);
			if (listener != null) {
				listener.onAnimationEnd();
			}
		} else {
			int margin = -(int) (startHeight * interpolatedTime);
			ViewHelper.setMargins(view, 0, margin, 0, 0);
			view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
