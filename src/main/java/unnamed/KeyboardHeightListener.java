/*
 * Resizes the chat content container to the height the menu controller reports. It then posts
 * ScrollToBottomTask so the list is adjusted after the new size is laid out.
 */
package unnamed;

import android.widget.RelativeLayout;

import cn.brivovia.im.biz.chat.ui.InputMethodRelativeLayout;

class KeyboardHeightListener implements ExtendMenuController.MenuHeightListener {

    final ChatViewsHandler handler;

    final InputMethodRelativeLayout layout;

    KeyboardHeightListener(ChatViewsHandler handler, InputMethodRelativeLayout layout) {
        this.handler = handler;
        this.layout = layout;

    }

    @Override
    public void onHeightChanged(int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) handler.contentContainer.getLayoutParams();
        // An unchanged height needs no work, and returning here also avoids a repeat scroll on
        // identical reports.
        if (lp.height == height) {
            return;
        }
        lp.height = height;
        layout.updateViewLayout(handler.contentContainer, lp);
        layout.post(new ScrollToBottomTask(this));
    }
}
