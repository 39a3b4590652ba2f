/*
 * Hides the not-found hint once the search input becomes empty; edits that leave text in the field
 * do not change the hint.
 */
package unnamed;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

class SearchTextChangeListener
        implements ClearEditText.OnTextChangeListener {
    final AddFriendSearchFragment fragment;

    SearchTextChangeListener(AddFriendSearchFragment addFriendSearchFragment) {
        fragment = addFriendSearchFragment;
    }

    @Override
    public void onTextChange(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            fragment.hideEmptyHint();
        }
    }
}
