/*
 * Handles the user's answer in a captcha dialog. On confirm it shows a loading dialog and sends
 * the captcha for verification. CaptchaDialogResultCallback receives the reply and reads
 * browserTab and callbackId back from this object.
 */
package unnamed;

import android.app.Activity;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

public final class CaptchaDialogCallback implements CaptchaDialog.CaptchaDialogListener {

    final Activity activity;
    final BrowserTab browserTab;
    final String callbackId;

    public CaptchaDialogCallback(Activity activity, BrowserTab browserTab, String callbackId) {
        this.activity = activity;
        this.browserTab = browserTab;
        this.callbackId = callbackId;
    }

    @Override
    public void onConfirm(String captchaKey, String captcha) {
        LoadingDialog loadingDialog = UiHelper.createLoadingDialog(activity,
                BrivoViaClientApplication.getAppInstance().getString(R.string.loading_text_order_submitting));
        UiHelper.showDialog(loadingDialog);
        GuildGiftRequests.getInstance().verifyCaptcha(captchaKey, captcha, new CaptchaDialogResultCallback(this, loadingDialog));
    }

    /**
     * Cancelling does nothing, so the page's callbackId gets no reply.
     */
    @Override
    public void onCancel(String captchaKey) {
    }
}
