/*
 * Starts a search when the keyboard's search action fires, then hides the keyboard. Returning
 * false leaves the event unconsumed, so the editor's default handling for the action still runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener4
        implements android.widget.TextView.OnEditorActionListener {
    final AddFriendSearchFragment fragment;

    SearchEditorActionListener4(AddFriendSearchFragment addFriendSearchFragment) {
        fragment = addFriendSearchFragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.searchUser();
            fragment.hideKeyboard();
        }
        return false;
    }
}
