/*
 * Click listener for the show-passwords check: flips its checked state first, so
 * updatePasswordVisibility reads the new state for all three fields.
 */
package unnamed;

import android.view.View;

class PasswordVisibilityToggle implements View.OnClickListener {
    final SetGuildPasswordFragment fragment;

    PasswordVisibilityToggle(SetGuildPasswordFragment guildPasswordFragment) {
        this.fragment = guildPasswordFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.showPasswordCheck.toggle();
        fragment.updatePasswordVisibility();
    }
}
