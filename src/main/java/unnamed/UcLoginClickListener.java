package unnamed;

import android.view.View;

/**
 * Starts login type 6, passing the noAnim flag given when the entry was shown.
 */
class UcLoginClickListener implements View.OnClickListener {
    final LoginMethodSwitcher switcher;
    final boolean noAnim;

    UcLoginClickListener(LoginMethodSwitcher switcher, boolean noAnim){
        this.switcher = switcher;
        this.noAnim = noAnim;
    }
    @Override
    public void onClick(View v) {
        LoginManager.loginByType(6, noAnim);
    }
}
