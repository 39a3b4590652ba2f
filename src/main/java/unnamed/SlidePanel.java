/*
 * Right-aligned panel that moves between a hidden state, whose right margin is minus the slide
 * distance, and a shown state at margin 0, resizing itself, a content view and an anchor view
 * along the way. A click on either anchor starts a SlideTask, which calls expand or collapse on
 * the UI thread. Each of those runs a 200 ms overshoot animation whose listener sets the heights
 * at the start and the margin at the end, or applies both at once, and then calls the
 * DetailPageListener.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class SlidePanel extends LinearLayout implements View.OnClickListener {
	private int slideDistance;
	private CheckBox checkBox;
	protected DetailPageListener callback;
	/**
	 * Equals the slide distance as a positive number and is the floor that expand clamps the right
	 * margin to.
	 */
	int panelWidth = 0;
	int collapsedHeight;
	int expandedHeight;
	private int animDuration = 200;
	private TranslateAnimation slideInAnim;
	private TranslateAnimation slideOutAnim;
	private LinearLayout container;
	private String key;
	private boolean needAnimation = true;
	View contentView;
	ViewGroup.LayoutParams contentParams;
	View anchorView;
	ViewGroup.LayoutParams anchorParams;

	/**
	 * anchorView and content must already have layout params, because their heights are later
	 * written through them. setCallback must be called before the first slide, since expand and
	 * collapse call the callback unconditionally.
	 */
	public SlidePanel(Context context, View anchorView, View anchor,
			View content, CheckBox cbox, int width, int collapsedHeight,
			int margin, int expandedHeight, String key) {
		super(context);
		this.key = key;
		slideInAnim = createSlideAnimation(0, -margin, 0, 0, animDuration);
		slideOutAnim = createSlideAnimation(0, margin, 0, 0, animDuration);
		slideDistance = margin;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				collapsedHeight);
		this.collapsedHeight = collapsedHeight;
		this.expandedHeight = expandedHeight;
		// The panel starts hidden: a margin of 200 gives rightMargin -200 and panelWidth 200.
		params.rightMargin -= slideDistance;
		panelWidth = Math.abs(params.rightMargin);
		params.gravity = Gravity.RIGHT;
		setLayoutParams(params);
		setOrientation(VERTICAL);
		this.anchorView = anchorView;
		anchorParams = this.anchorView.getLayoutParams();
		this.anchorView.setOnClickListener(this);
		anchor.setOnClickListener(this);
		contentView = content;
		contentParams = contentView.getLayoutParams();
		checkBox = cbox;
		container = new LinearLayout(context);
		LinearLayout.LayoutParams conParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		conParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.tips_gift_right);
		container.setLayoutParams(conParams);
		addView(container);
	}

	public void setCallback(DetailPageListener callback) {
		this.callback = callback;
	}

	public void addContent(View view) {
		container.addView(view);
	}

	@Override
	public void onClick(View v) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this
				.getLayoutParams();

		// A negative margin means hidden, so the click expands by +slideDistance and ticks the
		// checkbox; otherwise it collapses by the negative distance and unticks it.
		if (params.rightMargin < 0) {
			new SlideTask().execute(this.slideDistance);
			checkBox.setChecked(true);
		} else if (params.rightMargin >= 0) {
			new SlideTask().execute(-this.slideDistance);
			checkBox.setChecked(false);
		}
	}

	public void collapse(LinearLayout.LayoutParams params, int x,
			boolean animation) {
		// The flag is reset to true only on the non-animated path, so setNeedAnimation(false)
		// skips the animation for a single slide, and later slides animate again.
		needAnimation = animation;
		if (needAnimation) {
			slideOutAnim.setAnimationListener(new SlideInListener(this, params,
					x));
			startAnimation(slideOutAnim);
		} else {
			contentParams.height = collapsedHeight;
			contentView.setLayoutParams(contentParams);
			anchorParams.height = collapsedHeight;
			anchorView.setLayoutParams(anchorParams);
			params.height = collapsedHeight;
			// Caps the margin at 0: x -200 from margin 0 gives -200.
			int marMax = x + params.rightMargin < 0 ? x + params.rightMargin
					: 0;
			params.rightMargin = marMax;
			setLayoutParams(params);
			this.needAnimation = true;
		}
		callback.onNavigate(key);
	}

	public void expand(LinearLayout.LayoutParams params, int x, boolean animation) {
		needAnimation = animation;
		if (needAnimation) {
			slideInAnim
					.setAnimationListener(new SlideOutListener(this, params, x));
			startAnimation(slideInAnim);
		} else {
			contentParams.height = expandedHeight;
			contentView.setLayoutParams(contentParams);
			anchorParams.height = expandedHeight;
			anchorView.setLayoutParams(anchorParams);
			params.height = expandedHeight;
			// Floors the margin at -panelWidth: x 200 from margin -200 gives 0.
			int marMin = x + params.rightMargin > -panelWidth ? x
					+ params.rightMargin : -panelWidth;
			params.rightMargin = marMin;
			setLayoutParams(params);
			this.needAnimation = true;
		}
		callback.onLoadUrl(key);
	}

	private TranslateAnimation createSlideAnimation(float fromX, float toX,
			float fromY, float toY, int duration) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY,
				toY);
		OvershootInterpolator interpolator = new OvershootInterpolator();
		animation.setInterpolator(interpolator);
		animation.setDuration(duration);
		return animation;
	}

	public void setNeedAnimation(boolean needAnimation) {
		this.needAnimation = needAnimation;
	}

	/********************* INNER CLASS ***********************************/
	class SlideTask extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... steps) {
			// Publishing the argument sends it to onProgressUpdate on the UI thread, where the
			// layout params can be changed.
			publishProgress(steps);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... x) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) SlidePanel.this
					.getLayoutParams();
			int distance = x[0];
			// The sign of the distance picks the direction, and 0 counts as expand.
			if (x[0] < 0) {
				collapse(params, distance, needAnimation);
			} else {
				expand(params, distance, needAnimation);
			}
		}
	}
}
