/*
 * Lets a click flip the mute toggle. setChecked with a new state fires the toggle's checked-change
 * listener, and the flip is skipped while ignoreToggleEvents is set.
 */
package unnamed;

import android.view.View;

class CheckToggleClickListener
        implements View.OnClickListener {
    final UserProfileFragment fragment;

    CheckToggleClickListener(UserProfileFragment userProfileFragment) {
        fragment = userProfileFragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.ignoreToggleEvents) {
            fragment.muteToggle.setChecked(!fragment.muteToggle.isChecked());
        }
    }
}
