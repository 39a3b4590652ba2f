/*
 * Opens the fragment's search page when the keyboard's search action fires in the search field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {

    private final MemberManageFragment owner;
    SearchEditorActionListener2(MemberManageFragment fragment){
        owner = fragment;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.openSearch();
        }
        // Returns false for every action, so the editor's default handling still runs.
        return false;
    }
}
