/*
 * Handles the reply to an SMS code request made for PhoneLoginFragment. The loading dialog is
 * shown on start and cancelled on finish. Success opens page 1035 with the phone. Code 13 opens
 * page 1036 with a JSON payload that asks for a captcha, and codes 12, 21 and 23 show nothing.
 * Other failures toast the server message.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneSmsCallback implements RequestCallback2<ApiResponse, Object> {
    final LoadingDialog dialog;
    final String phone;
    final PhoneLoginFragment owner;

    PhoneSmsCallback(PhoneLoginFragment owner, LoadingDialog dialog, String phone) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onStart() {
        TaskExecutor.post(new ShowDialogTask(this.dialog));
    }

    @Override
    public void onFinish() {
        UiHelper.cancelDialog(this.dialog);
    }

    @Override
    public void onResult(ApiResponse response, Object extra) {
        if(response.isSuccess()) {
            FragmentArgs args = new FragmentArgs();
            args.data = this.phone;
            Navigator.navigate(this.owner.getHostActivity(), 1035, args);
        }
        else {
            if (response.getCode() == 13) {
                // phonenum and isNeedCaptcha are the keys SmsLoginFragment parses from a JSON data
                // string.
                JSONObject json_object = new JSONObject();
                try {
                    json_object.put("phonenum", this.phone);
                    json_object.put("isNeedCaptcha", true);
                } catch (JSONException e) {
                    // On a JSONException the trace is printed and navigation still goes ahead.
                    e.printStackTrace();
                }

                FragmentArgs fragment_args = new FragmentArgs();
                fragment_args.data = json_object.toString();
                Navigator.navigate(this.owner.getHostActivity(), 1036, fragment_args);
            }
            else if(response.getCode() == 12) {
            }
            else if (response.getCode() == 20 || response.getCode() == 22 || response.getCode() == 24) {
                // A non-null response always supplies its own message here.
                String message = response != null ? response.getMessage() : "请求短信验证码过于频繁，请稍后再试";
                ToastUtil.showMessage(message);
            }
            else if(response.getCode() == 21 || response.getCode() == 23) {
            }
            else {
                String message = response != null ? response.getMessage() : "发送失败!";
                ToastUtil.showMessage(message);
            }
        }
    }
}
