/*
 * Set by LoginMethodSwitcher on the grey SMS entry. A tap shows a fixed toast and starts no login.
 */
package unnamed;

import android.view.View;

class SmsUnavailableClickListener implements View.OnClickListener {

    final LoginMethodSwitcher switcher;

    SmsUnavailableClickListener(LoginMethodSwitcher switcher){
        this.switcher = switcher;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showMessage("手机号登录暂时不可用");
    }
}
