/*
 * Reruns the search in GiftSearchFragment when the keyboard's search action fires, building a
 * fresh search task from the typed keyword. It returns false, so the event is not consumed and the
 * editor's default handling still runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**搜索键盘*/
class SearchInputActionListener implements TextView.OnEditorActionListener {
    private final GiftSearchFragment fragment;

    SearchInputActionListener(GiftSearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.doSearch();
        }
        return false;
    }
}
