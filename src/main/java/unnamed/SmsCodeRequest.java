package unnamed;

/**
 * Body of account.sendSmsCode: the mobile number to send a login code to, and a captcha.
 */
public class SmsCodeRequest extends AccountServiceRequest {
    public void setMobile(String mobile) {
        put("mobile", mobile);
    }
    public void setCaptcha(String captcha) {
        put("captcha", captcha);
    }
}
