/*
 * Smoothly scrolls the message list so that the item after the first visible row sits 20 dp,
 * converted by InputUtil.dipToPx, below the list's top edge.
 */
package unnamed;

class ScrollDownTask implements Runnable {

    final ChatViewsHandler.ListTouchHandler touchHandler;

    ScrollDownTask(ChatViewsHandler.ListTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public void run() {
        int firstVisible = touchHandler.handler.messageList.getFirstVisiblePosition();
        int offset = InputUtil.dipToPx(touchHandler.handler.messageList.getContext(), 20.0f);
        touchHandler.handler.messageList.smoothScrollToPositionFromTop(firstVisible + 1, offset);
    }
}
