/*
 * Hides the keyboard on touch-down in GuildGiftFragment's root layout. It returns false so the
 * view's own touch handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchHideKeyboardListener implements View.OnTouchListener {
    private final GuildGiftFragment fragment;

    TouchHideKeyboardListener(GuildGiftFragment guildGiftFragment) {
        fragment = guildGiftFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.hideKeyboardIfEditing();
        }
        return false;
    }
}
