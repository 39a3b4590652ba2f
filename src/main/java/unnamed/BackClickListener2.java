/*
 * Back control for UserProfileFragment: any click leaves the screen through the fragment's goBack.
 */
package unnamed;

import android.view.View;

class BackClickListener2
        implements View.OnClickListener {
    final UserProfileFragment fragment;

    BackClickListener2(UserProfileFragment userProfileFragment) {
        fragment = userProfileFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.goBack();
    }
}
