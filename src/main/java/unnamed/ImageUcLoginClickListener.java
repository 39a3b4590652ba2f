package unnamed;

import android.view.View;

/**
 * Starts login type 6, passing the noAnim flag given when the entry was shown.
 */
class ImageUcLoginClickListener implements View.OnClickListener {
    final LoginModeView loginMode;
    final boolean noAnim;

    ImageUcLoginClickListener(LoginModeView loginMode, boolean noAnim){
        this.loginMode = loginMode;
        this.noAnim = noAnim;
    }

    @Override
    public void onClick(View v) {
        LoginManager.loginByType(6, noAnim);
    }
}
