/*
 * Resizes the list, emotion and extend panels to the last measured keyboard height, so a panel
 * matches the keyboard it replaces, then reports the new content height.
 */
package unnamed;

class RestoreHeightTask implements Runnable {

    final ExtendMenuController.KeyboardStateListener listener;

    RestoreHeightTask(ExtendMenuController.KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.setListHeight(listener.keyboardHeight);
        listener.controller.setEmotionHeight(listener.keyboardHeight);
        listener.controller.setExtendHeight(listener.keyboardHeight);
        listener.controller.notifyHeightChanged();
    }
}
