/*
 * Completes a panel switch. If a pending flag is set, it is cleared and its panel is shown alone
 * at the default panel height; with no flag set, only the list area is hidden. The height is
 * reported in every case.
 */
package unnamed;

import android.view.View;

class ShowPanelTask2 implements Runnable {

    final ExtendMenuController.KeyboardStateListener listener;

    ShowPanelTask2(ExtendMenuController.KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // When both flags are set the emotion selector is shown, and extendPending stays set for a
        // later switch.
        if (listener.emotionPending) {
            listener.emotionPending = false;
            listener.controller.restorePanelHeights();
            listener.controller.listContainer.setVisibility(View.GONE);
            listener.controller.emotionSelector.setVisibility(View.VISIBLE);
            listener.controller.extendContainer.setVisibility(View.GONE);
        } else if (listener.extendPending) {
            listener.extendPending = false;
            listener.controller.restorePanelHeights();
            listener.controller.listContainer.setVisibility(View.GONE);
            listener.controller.emotionSelector.setVisibility(View.GONE);
            listener.controller.extendContainer.setVisibility(View.VISIBLE);
        } else {
            listener.controller.listContainer.setVisibility(View.GONE);
        }
        listener.controller.notifyHeightChanged();
    }
}
