package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch up, this focuses the content editor and shows the keyboard. Returning false lets the
 * view still handle the event.
 */
class TouchFocusListener implements View.OnTouchListener {
    final PostEditorFragment host;
    long touchDownTime;

    TouchFocusListener(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP.
        if (event.getAction() == 0) {
            this.touchDownTime = System.currentTimeMillis();
        } else if (event.getAction() == 1) {
            this.host.contentEdit.requestFocus();
            JsonUtils2.showKeyboard(this.host.contentEdit.getContext(), this.host.contentEdit);
        }
        return false;
    }
}
