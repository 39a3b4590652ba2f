package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lifting a finger on the form focuses the content editor and opens the keyboard; the touch is
 * not consumed.
 */
class InputTouchListener implements View.OnTouchListener {
    final ForumPostFragment host;

    InputTouchListener(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.host.contentEdit.requestFocus();
            JsonUtils2.showKeyboard(this.host.contentEdit.getContext(), this.host.contentEdit);
        }
        return false;
    }
}
