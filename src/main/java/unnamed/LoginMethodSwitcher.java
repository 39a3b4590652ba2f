/*
 * Sets up one TextView as the entry for another login method by setting its text, its left icon
 * and its click listener. showUcLogin points it at login type 6. showSmsLogin chooses a grey entry
 * that only shows a toast, or an active SMS entry, from a stored flag and the stored accounts.
 */
package unnamed;

import android.widget.TextView;

import java.util.List;

public class LoginMethodSwitcher {

    /**
     * Package-private because SmsLoginClickListener switches its clickable state.
     */
    TextView label;

    public LoginMethodSwitcher(TextView view) {
        this.label = view;
    }

    public void showUcLogin(boolean noAnim) {
        this.label.setText("UC号登录");

        // The resource id goes on the left side, and 0 leaves the top, right and bottom sides
        // without a drawable.
        this.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_uc_icon, 0, 0, 0);

        this.label.setOnClickListener(new UcLoginClickListener(this, noAnim));
    }

    public void showSmsLogin(boolean noAnim) {
        boolean disableSmsCode = FlagStore.getFlag("disableSmsCode");
        // size() is called without a null check, so getAccounts() must not return null here,
        // unlike in SmsLoginClickListener.
        List recents = AccountRepository.getInstance().getAccounts();
        boolean hasRecent = (recents.size() > 0);

        if (this.label != null)
        {
            // The grey entry is used only when the flag is set and no account is stored. With the
            // flag set and one stored account, the active entry is still shown.
            if (disableSmsCode && !hasRecent)
            {
                this.label.setText("手机号登录");
                this.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_sms_icon_grey, 0, 0, 0);
                this.label.setOnClickListener(new SmsUnavailableClickListener(this));
            }
            else
            {
                this.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_sms_icon, 0, 0, 0);
                this.label.setText("手机号登录");
                this.label.setOnClickListener(new SmsLoginClickListener(this, noAnim));
            }
        }
    }
}
