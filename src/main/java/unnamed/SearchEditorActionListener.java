/*
 * Runs GuildGiftFragment.search when the keyboard's search action fires and ignores all other
 * actions. It returns false, so the event is not consumed and the editor's default handling still
 * runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**搜索框确定按钮*/
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final GuildGiftFragment fragment;

    SearchEditorActionListener(GuildGiftFragment guildGiftFragment) {
        fragment = guildGiftFragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.search();
        }
        return false;
    }
}
