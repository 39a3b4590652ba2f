/*
 * Opens the chat page for the profile's user. When user info is loaded, it passes the ucid as a
 * string under other_ucid, together with type 1, to navigator target 3000; without user info, a
 * tap does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

class OpenChatClickListener implements View.OnClickListener {
    final UserProfileFragment profile;
    
    OpenChatClickListener(UserProfileFragment userProfileFragment) {
        this.profile=userProfileFragment;
    }

    @Override
    public void onClick(View v) {
        if (profile.userInfo != null) {
            Bundle args = new Bundle();
            args.putString("other_ucid", String.valueOf(profile.userInfo
                    .getUcid()));
            args.putInt("type", 1);
            Navigator.navigate(profile.app,
                    3000, args);
        }
    }
}
