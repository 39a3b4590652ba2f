/*
 * Row click that flips the profile's pinToggle. Changing the state through setChecked also fires
 * the toggle's checked-change listener if one is set.
 */
package unnamed;

import android.view.View;

class PinToggleClickListener implements View.OnClickListener {
    final UserProfileFragment fragment;
    
    PinToggleClickListener(UserProfileFragment userProfileFragment) {
        this.fragment=userProfileFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pinToggle
                .setChecked(!fragment.pinToggle.isChecked());
    }
}
