/*
 * On each touch release, focuses the post editor's content field and shows the keyboard for it;
 * returning false lets the view handle the touch as usual.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
    final PostEditorFragment host;
    /**
     * Time in milliseconds of the latest ACTION_DOWN on the view.
     */
    long touchDownTime;

    TouchFocusListener(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.host.contentEdit.requestFocus();
            JsonUtils2.showKeyboard(this.host.contentEdit.getContext(), this.host.contentEdit);
        }
        return false;
    }
}
