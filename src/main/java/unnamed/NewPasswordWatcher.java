/*
 * On each text change in the new-password field, sets newPasswordValid when the text holds at
 * least six characters, then asks the fragment to re-evaluate its submit button.
 */
package unnamed;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

class NewPasswordWatcher implements ClearEditText.OnTextChangeListener {
    final SetGuildPasswordFragment fragment;

    NewPasswordWatcher(SetGuildPasswordFragment guildPasswordFragment) {
        this.fragment = guildPasswordFragment;
    }
    @Override
    public void onTextChange(CharSequence s, int start, int count, int after) {
        // Five characters give false, six give true.
        if (s.length() >= 6) {
            fragment.newPasswordValid = true;
        } else {
            fragment.newPasswordValid = false;
        }
        fragment.updateSubmitState();
    }
}
