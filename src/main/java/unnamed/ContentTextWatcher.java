/*
 * Marks the content input as valid when it holds any non-whitespace text, then refreshes the
 * confirm button. For example, "  " gives false and " a" gives true.
 */
package unnamed;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

class ContentTextWatcher implements ClearEditText.OnTextChangeListener {

    final RenameGuildFragment fragment;

    ContentTextWatcher(RenameGuildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChange(CharSequence s, int start, int before, int count) {
        fragment.contentValid = s.toString().trim().length() > 0;
        fragment.updateSubmitState();
    }
}
