/*
 * Applies one scroll step to the forum page header: sets the overlay's alpha, shows or hides the
 * overlay, and moves the logo by half the header's offset.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;

class ScrollUpdateTask implements Runnable {
	final ForumScrollListener owner;
	final int scrollDelta;

	ScrollUpdateTask(ForumScrollListener owner, int scrollDelta) {
		this.owner = owner;
		this.scrollDelta = scrollDelta;
	}

	@Override
	public void run() {
		// A positive delta makes the overlay opaque. Otherwise alpha is the header's distance
		// above the top over 150 dp, so a top of -75 dp gives 0.5.
		if (scrollDelta > 0) {
			ViewOffsetHelper.setAlpha(owner.fragment.headerOverlay, 1);
		} else {
			ViewOffsetHelper.setAlpha(owner.fragment.headerOverlay,
					Math.abs(owner.fragment.forumList.getEmptyHeaderView().getTop()) / Math.abs(
							TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -150f,
									owner.fragment.app.getResources().getDisplayMetrics())));
		}

		if (owner.fragment.forumList.getEmptyHeaderView().getTop() == 0) {
			owner.fragment.findView(R.id.header_overlay).setVisibility(View.GONE);
		} else {
			owner.fragment.findView(R.id.header_overlay).setVisibility(View.VISIBLE);
		}
		// Integer halving: a header top of -201 px moves the logo by -100 px.
		ViewOffsetHelper.setVerticalOffset(owner.fragment.findView(R.id.forum_logo),
				owner.fragment.forumList.getEmptyHeaderView().getTop() / 2);
	}
}
