/*
 * Runs after the content container is resized. With a keyboard or panel open, it jumps to the end
 * of the list and shows the collapse button; otherwise it hides that button.
 */
package unnamed;

import android.view.View;

class ScrollToBottomTask implements Runnable {

    final KeyboardHeightListener listener;

    ScrollToBottomTask(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.handler.inputMethodHelper.isPanelVisible()) {
            listener.handler.messageList.setSelection(listener.handler.messageList.getCount());
            listener.handler.collapseButton.setVisibility(View.VISIBLE);
        } else {
            listener.handler.collapseButton.setVisibility(View.GONE);
        }

    }
}
