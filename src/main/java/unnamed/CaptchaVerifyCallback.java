/*
 * Captcha dialog listener for the game jump flow. On confirm it shows a loading dialog and
 * verifies the captcha; CaptchaVerifyResultCallback later reads the stored page and jump fields
 * from this object to finish the jump.
 */
package unnamed;

import android.app.Activity;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

public final class CaptchaVerifyCallback implements CaptchaDialog.CaptchaDialogListener {

    final Activity activity;
    final BrowserTab browserTab;
    final String callbackId;
    final int requestCode;
    final String extraData;

    public CaptchaVerifyCallback(Activity activity, BrowserTab browserTab, String callbackId,
                                 int requestCode, String extraData) {
        this.activity = activity;
        this.browserTab = browserTab;
        this.callbackId = callbackId;
        this.requestCode = requestCode;
        this.extraData = extraData;
    }

    @Override
    public void onConfirm(String captchaKey, String captcha) {
        LoadingDialog loadingDialog = UiHelper.createLoadingDialog(activity,
                BrivoViaClientApplication.getAppInstance().getString(R.string.loading_text_order_submitting));
        UiHelper.showDialog(loadingDialog);
        GuildGiftRequests.getInstance().verifyCaptcha(captchaKey, captcha, new CaptchaVerifyResultCallback(this, loadingDialog));
    }

    /**
     * Cancelling leaves the page without a reply, and the jump is not run.
     */
    @Override
    public void onCancel(String captchaKey) {
    }
}
