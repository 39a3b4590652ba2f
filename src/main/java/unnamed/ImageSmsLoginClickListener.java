package unnamed;

import android.view.View;

import java.util.List;

/**
 * Starts login type 3 when accounts are stored and type 1 otherwise. A null list counts as empty,
 * and noAnim is passed through.
 */
class ImageSmsLoginClickListener implements View.OnClickListener {
    final LoginModeView loginMode;
    final boolean noAnim;

    ImageSmsLoginClickListener(LoginModeView loginMode, boolean noAnim) {
        this.loginMode = loginMode;
        this.noAnim = noAnim;
    }

    @Override
    public void onClick(View v) {
        this.loginMode.container.setClickable(false);
        List recents = AccountRepository.getInstance().getAccounts();
        int type = 1;
        if (recents != null && recents.size() > 0) {
            type = 3;
        }
        this.loginMode.container.setClickable(true);
        LoginManager.loginByType(type, noAnim);
    }
}
