/*
 * Forwards every browser touch to the fragment's gesture helper and returns false, so the browser
 * still handles the event itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchListener2 implements View.OnTouchListener {

        final BrowserFragment owner;

        TouchListener2(BrowserFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            owner.gestureHandler.handleTouch(event);
            return false;
        }
    }
