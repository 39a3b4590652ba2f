/*
 * A click on the group tab checks R.id.tab_group in ImHomeFragment's radio group, unless that
 * fragment is suppressing check events.
 */
package unnamed;

import android.view.View;

class ImTabClickListener implements View.OnClickListener {

    final ImHomeFragment fragment;

    ImTabClickListener(ImHomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.suppressCheckEvents) {
            fragment.radioGroup.check(R.id.tab_group);
        }
    }
}
