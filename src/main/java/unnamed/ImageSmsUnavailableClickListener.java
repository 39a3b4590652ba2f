/*
 * Shown on the grey SMS entry of LoginModeView. A tap shows a fixed toast and starts no login.
 */
package unnamed;

import android.view.View;

class ImageSmsUnavailableClickListener implements View.OnClickListener {

    final LoginModeView loginMode;

    ImageSmsUnavailableClickListener(LoginModeView loginMode){
        this.loginMode = loginMode;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showMessage("手机号登录暂时不可用");
    }
}
