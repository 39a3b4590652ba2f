/*
 * Animates a view's layout height linearly from one dp value to another, converting both values to
 * pixels once, at construction.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class DialogResizeAnimation extends Animation {
	public DialogResizeAnimation(View target,int startHeight,int endHeight) {
		this.target = target;
		this.startHeight = JsonUtils2.dipToPx(target.getContext(), startHeight);
		this.endHeight = JsonUtils2.dipToPx(target.getContext(), endHeight);
		// The delta may be negative, so the same class both shrinks and grows a view.
		heightDelta = this.endHeight-this.startHeight;
	}
	View target;
	int startHeight;
	int endHeight;
	int heightDelta;
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setInterpolator(new LinearInterpolator());
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The height at time t is start + delta × t, e.g. 100px to 300px at t = 0.5 gives 200px.
		// The params object is changed in place, and requestLayout applies it.
		int curHeight = startHeight + (int) (heightDelta * interpolatedTime);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		params.height = curHeight;
		target.requestLayout();
	}

}
