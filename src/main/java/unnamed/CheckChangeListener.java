package unnamed;

import android.widget.CompoundButton;

/**
 * Sends user changes of the mute toggle to setMuted; it skips them while ignoreToggleEvents is set
 * during a programmatic reset.
 */
class CheckChangeListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {
    final UserProfileFragment fragment;

    CheckChangeListener(UserProfileFragment userprofilefragment) {
        fragment = userprofilefragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (!fragment.ignoreToggleEvents) {
            fragment.setMuted(flag);
        }
    }
}
