/*
 * Posted when the keyboard shows. It keeps the panel area visible with only the list area in it,
 * hides the emotion selector and extend panel, then reports the new height.
 */
package unnamed;

import android.view.View;

class ShowEmotionTask implements Runnable {

    final ExtendMenuController.KeyboardStateListener listener;

    ShowEmotionTask(ExtendMenuController.KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.emotionContainer.setVisibility(View.VISIBLE);
        listener.controller.emotionSelector.setVisibility(View.GONE);
        listener.controller.extendContainer.setVisibility(View.GONE);
        listener.controller.listContainer.setVisibility(View.VISIBLE);
        listener.controller.notifyHeightChanged();
    }
}
