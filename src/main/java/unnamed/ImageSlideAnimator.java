/*
 * Slides an ImageView horizontally by a bit more than its own width, right when shown and left
 * when hidden, and keeps it at the end position. StartAnimation builds a new animation set only
 * when the direction changes or none exists yet; otherwise it replays the cached one, so a
 * repeated call reuses the earlier seed and listener.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ImageSlideAnimator {
	private ImageView bindingView;
	private AnimationSet animationSet;
	// visible = false：表示有隐藏的趋势
	private boolean visible = false;
	
	public ImageSlideAnimator(ImageView view){
		this.bindingView = view;
	}
	
	public void StartAnimation(boolean visible, float seed, Animation.AnimationListener listener){
		if (this.visible != visible) {
			this.visible = visible;
			animationSet = null;
			initAnimation(visible, seed, listener);
		}else if(animationSet == null){
			initAnimation(visible, seed, listener);
		}
		bindingView.startAnimation(animationSet);
	}
	
	public void initAnimation(boolean in, float seed, Animation.AnimationListener listener){
		float fromXDelta = 0.0f;
		float toXDelta = in ? seed : -seed;
		float fromYDelta = 0.0f;
		float toYDelta = 0.0f;
		float pivotXType = bindingView.getWidth();
		
		AnimationSet set = new AnimationSet(true);
		set.setFillEnabled(true);
		set.setFillAfter(true);
		set.setFillBefore(true);
		
		// The distance is (view width + 10) × ±seed. For example, a 50 px wide view with seed 1
		// moves 60 px right when in is true and 60 px left otherwise.
		Animation animation = new TranslateAnimation(fromXDelta, (pivotXType + 10) * toXDelta, fromYDelta, toYDelta);
		animation.setDuration(200L);
		animation.setFillAfter(true);
		animation.setAnimationListener(listener);
		set.addAnimation(animation);
		
		animationSet = set;
	}
}
