package unnamed;

import android.view.View;

/**
 * The editor bar changed size (e.g. a second line of text): the panels are laid out again.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final ExtendMenuController controller;

    LayoutChangeListener(ExtendMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop) {
            controller.notifyHeightChanged();
        }
    }
}
