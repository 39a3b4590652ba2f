/*
 * Marks the new guild name as valid when it holds any non-whitespace text, then refreshes the
 * confirm button, which needs both name and content to be valid.
 */
package unnamed;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

class NameTextWatcher implements ClearEditText.OnTextChangeListener {

    final RenameGuildFragment fragment;

    NameTextWatcher(RenameGuildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChange(CharSequence s, int start, int before, int count) {
        fragment.nameValid = s.toString().trim().length() > 0;
        fragment.updateSubmitState();
    }
}
