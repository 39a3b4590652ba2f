/*
 * Forwards the mute toggle's checked state to UserProfileFragment.setMuted unless
 * ignoreToggleEvents is set. ReceiveTypeCallback2 sets that flag while restoring the toggle, so
 * the restore does not call setMuted.
 */
package unnamed;

import android.widget.CompoundButton;

class CheckChangeListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {
    final UserProfileFragment fragment;

    CheckChangeListener(UserProfileFragment userProfileFragment) {
        fragment = userProfileFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!fragment.ignoreToggleEvents) {
            fragment.setMuted(isChecked);
        }
    }
}
