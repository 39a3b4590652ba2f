/*
 * Starts a login when the active SMS entry of LoginMethodSwitcher is tapped. It uses login type 3
 * when any account is stored and type 1 otherwise, and a null list counts as empty. The noAnim
 * flag given when the entry was shown is passed on.
 */
package unnamed;

import android.view.View;

import java.util.List;

class SmsLoginClickListener implements View.OnClickListener {
    final LoginMethodSwitcher switcher;
    final boolean noAnim;

    SmsLoginClickListener(LoginMethodSwitcher switcher, boolean noAnim) {
        this.switcher = switcher;
        this.noAnim = noAnim;
    }

    @Override
    public void onClick(View v) {
        // The label is disabled only for the account lookup and is clickable again before
        // loginByType starts.
        this.switcher.label.setClickable(false);
        List recents = AccountRepository.getInstance().getAccounts();
        int type = 1;
        if (recents != null && recents.size() > 0) {
            type = 3;
        }
        this.switcher.label.setClickable(true);
        LoginManager.loginByType(type,  noAnim);
    }
}
