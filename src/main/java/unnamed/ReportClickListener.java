/*
 * Report action for the profile: opens GroupNotifier's choice dialog for the profile user's ucid,
 * and does nothing when userInfo is null.
 */
package unnamed;

import android.view.View;

class ReportClickListener
        implements View.OnClickListener {
    final UserProfileFragment fragment;

    ReportClickListener(UserProfileFragment userProfileFragment) {
        fragment = userProfileFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.userInfo != null) {
            GroupNotifier.getInstance().showChoiceDialog(fragment.getBaseActivity(), 1, fragment.userInfo.getUcid(), 1);
        }
    }
}
