package unnamed;

import android.view.View;

/**
 * Starts login type 6, passing the flag given when the entry was shown.
 */
class UcLoginClickListener implements View.OnClickListener {
    final LoginMethodSwitcher switcher;
    final boolean flag;

    UcLoginClickListener(LoginMethodSwitcher switcher, boolean flag){
        this.switcher = switcher;
        this.flag = flag;
    }
    @Override
    public void onClick(View v) {
        LoginManager.loginByType(6, flag);
    }
}
