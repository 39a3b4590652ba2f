/*
 * Stores its host fragment and returns true for every touch, so events stop at the view this is
 * set on and nothing beneath it receives them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchBlocker implements View.OnTouchListener {
	MenuTouchBlocker(GameForumFragment host) {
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
