/*
 * Handles the reply to RegisterFragment's sign-up request and shows or cancels the loading dialog
 * around it. On success it puts the returned ucid and the password that was submitted into a JSON
 * string in FragmentArgs.data and navigates to page 1040. RegisterSuccessFragment reads those same
 * two keys from its "args" extra. On failure it either reveals a captcha panel on the fragment or
 * shows a toast, depending on the code.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback implements RequestCallback2<ApiResponse, LoginRequest> {
    final RegisterFragment fragment;
    final LoadingDialog loadingDialog;
    final String password;

    RegisterCallback(RegisterFragment fragment, LoadingDialog loadingDialog, String password) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.password = password;
    }

    @Override
    public void onStart() {
        TaskExecutor.post(new ShowDialogTask(this.loadingDialog));
    }

    @Override
    public void onFinish() {
        UiHelper.cancelDialog(this.loadingDialog);
    }

    @Override
    public void onResult(ApiResponse response, LoginRequest request) {
        if (response.isSuccess()) {
            // optString returns an empty string when "ucid" is missing, so the next page can
            // receive an empty ucid. In that case RegisterSuccessFragment's signIn does nothing.
            String ucid = response.getData().optString("ucid");

            JSONObject json = new JSONObject();
            // If put throws, the exception is only printed, and the JSON passed on may lack one or
            // both keys.
            try {
                json.put("ucid", ucid);
                json.put("password", this.password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FragmentArgs args = new FragmentArgs();
            args.data = json.toString();

            Navigator.navigateTo(this.fragment.getActivity(), 1040, args);

        } else {
            // Joins the device id and the app name with an underscore, for example "d1_app" from
            // "d1" and "app". The result is sent as the captcha request's userName.
            String extraInfo = new StringBuilder().append(AccountUtils.getDeviceId()).append("_").append(JsonUtils.getAppName(this.fragment.app)).toString();
            // A new panel is built on each failure. It registers new click listeners on the same
            // views, which replace the ones set by an earlier instance.
            CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(this.fragment.captchaLayout, extraInfo, LoginAction.Reg);
            int code = response.getCode();
            // Codes 13 and 12 both queue the captcha panel to show and differ only in their fixed
            // toast. Every other code leaves the captcha row as it is.
            if ((code == 13) || (code == 12)) {
                TaskExecutor.execute(new RefreshCaptchaTask(this, captchaGarnisher));
                if (code == 13) {
                    ToastUtil.showMessage("请输入验证码！");
                } else {
                    ToastUtil.showMessage("验证码输入错误！");
                }
            } else {
                if (response.getCode() == 101){
                    ToastUtil.showMessage("密码错误，请重新输入");
                } else {
                    ToastUtil.showMessage(response != null ? response.getMessage() : "注册调用失败!");
                }
            }
        }
    }
}
