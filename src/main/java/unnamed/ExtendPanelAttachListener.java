/*
 * Panel callback that hands the new extend container to the handler's initEmoticonPanel to fill.
 */
package unnamed;

import android.widget.FrameLayout;

class ExtendPanelAttachListener implements ExtendMenuController.PanelViewListener {

    final ChatViewsHandler handler;

    ExtendPanelAttachListener(ChatViewsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPanelCreated(FrameLayout panel) {
        handler.initEmoticonPanel(panel);
    }
}
