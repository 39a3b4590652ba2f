/*
 * On each text change in the current-password field, sets passwordValid when the text holds at
 * least six characters, then asks the fragment to re-evaluate its submit button.
 */
package unnamed;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

class FirstPasswordWatcher implements ClearEditText.OnTextChangeListener {
    final SetGuildPasswordFragment fragment;

    FirstPasswordWatcher(SetGuildPasswordFragment guildPasswordFragment) {
        this.fragment = guildPasswordFragment;
    }
    @Override
    public void onTextChange(CharSequence s, int start, int count, int after) {
        // Five characters give false, six give true.
        if (s.length() >= 6) {
            fragment.passwordValid = true;
        } else {
            fragment.passwordValid = false;
        }
        fragment.updateSubmitState();
    }
}
