package unnamed;

import android.view.View;

/**
 * Starts login type 6, passing the flag given when the entry was shown.
 */
class ImageUcLoginClickListener implements View.OnClickListener {
    final LoginModeView loginMode;
    final boolean flag;

    ImageUcLoginClickListener(LoginModeView loginMode, boolean flag){
        this.loginMode = loginMode;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        LoginManager.loginByType(6, flag);
    }
}
