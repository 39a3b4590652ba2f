/*
 * On each text change in the confirmation field, sets confirmValid when the text holds at least
 * six characters, then asks the fragment to re-evaluate its submit button.
 */
package unnamed;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

class ConfirmPasswordWatcher implements ClearEditText.OnTextChangeListener {
    final SetGuildPasswordFragment fragment;

    ConfirmPasswordWatcher(SetGuildPasswordFragment guildPasswordFragment) {
        this.fragment = guildPasswordFragment;
    }
    @Override
    public void onTextChange(CharSequence s, int start, int count, int after) {
        // Five characters give false, six give true.
        if (s.length() >= 6) {
            fragment.confirmValid = true;
        } else {
            fragment.confirmValid = false;
        }
        fragment.updateSubmitState();
    }
}
