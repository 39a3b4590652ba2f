package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * A float window that follows drags unless shouldBlockMove says otherwise.
 */
public abstract class FloatMovableWindow extends FloatWindowBase {

    protected final WindowSender windowHelper = new WindowSender();

    public FloatMovableWindow(WindowContext context, int id) {
        super(context, id);
    }

    protected boolean shouldBlockMove(WindowEvent view, View containerView, MotionEvent e) {
        return false;
    }

    @Override
    public void onMove(WindowEvent window, View view, MotionEvent event) {
        if (!shouldBlockMove(window, view, event)) {
            super.onMove(window, view, event);
        }
    }
}
