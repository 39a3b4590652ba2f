/*
 * Keeps a reference to its host fragment and reports every touch as handled, so no event travels
 * past the view it is set on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ContentTouchBlocker implements View.OnTouchListener {
	ContentTouchBlocker(GameForumFragment host) {
		this.host = host;
	}

	/**
	 * 空touch事件,防止content被点公
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	final GameForumFragment host;
}
