/*
 * Fills a row made of an icon and a label inside a LinearLayout so that it offers one other login
 * method. The click listener goes on the whole container, which ImageSmsLoginClickListener
 * disables during its account lookup. The SMS variant picks a grey, toast-only entry or an active
 * one from the "disableSmsCode" flag and whether any account is stored.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class LoginModeView
{
    /**
     * Package-private because ImageSmsLoginClickListener switches its clickable state.
     */
    LinearLayout container;
    private ImageView icon;
    private TextView label;


    /**
     * The icon and label are looked up inside the given layout by the ids icon and value, so each
     * row needs its own views with those ids.
     */
    public LoginModeView(LinearLayout layout){
        setContainer(layout);

        this.icon = (ImageView)layout.findViewById(R.id.icon);
        this.label = (TextView)layout.findViewById(R.id.value);
    }


    /**
     * The Default variants pass false as the noAnim flag.
     */
    public void showUcLoginDefault() {
        showUcLogin(false);
    }

    public void showUcLogin(boolean noAnim) {
        this.icon.setImageResource(R.drawable.login_uc_icon);

        this.label.setText("UC号登录");

        // Replaces any listener set by an earlier show call, so only the last mode shown reacts to
        // taps.
        this.container.setOnClickListener(new ImageUcLoginClickListener(this, noAnim));
    }

    public void showSmsLoginDefault() {
        showSmsLogin(false);
    }


    public void showSmsLogin(boolean noAnim)
    {
        boolean disableSmsCode = FlagStore.getFlag("disableSmsCode");
        List recents = AccountRepository.getInstance().getAccounts();
        // getAccounts() must not return null here, because size() is called without a check.
        boolean hasRecent = recents.size() > 0;

        // For example, with the flag set and no stored accounts, the icon is grey and a tap only
        // shows a toast. With any stored account, the active listener is attached.
        if (disableSmsCode && !hasRecent)
        {
            this.icon.setImageResource(R.drawable.login_sms_icon_grey);

            label.setText("手机号登录");

            this.container.setOnClickListener(new ImageSmsUnavailableClickListener(this));
        }
        else
        {
            this.icon.setImageResource(R.drawable.login_sms_icon);

            label.setText("手机号登录");

            this.container.setOnClickListener(new ImageSmsLoginClickListener(this, noAnim));
        }
    }

    public void setContainer(LinearLayout container){
        this.container = container;
    }




}
