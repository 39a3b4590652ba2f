/*
 * Handles the delayed settle message that PanelScrollView sends when scrolling slows or reaches an
 * edge: it turns auto loading back on and queues a position check.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	static final int MSG_SCROLL_LOGIC = 1001;
	private final PanelScrollView owner;

	ScrollHandler(PanelScrollView panelScrollView) {
		owner = panelScrollView;
	}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCROLL_LOGIC:
                // A vertical drag clears autoLoad; setting it again before the task runs lets the
                // task load visible panels.
                owner.autoLoad = true;
                owner.runOnWorker(owner.new PanelPositionTask(owner.scrollOffset));
                break;
        }
        
    }
}
