package unnamed;

/**
 * Body of account.smsCodeLogin: mobile number, the SMS code sent to it and a captcha.
 */
public class SmsLoginRequest extends AccountServiceRequest {
    public void setMobile(String mobile) {
        put("mobile", mobile);
    }
    public void setSmsCode(String smsCode) {
        put("smsCode", smsCode);
    }
    public void setCaptcha(String captcha) {
        put("captcha", captcha);
    }
    public void setEncodeFlag(int encodeFlag) {
        put("encodeFlag", encodeFlag);
    }
    /**
     * encodeFlag is sent as 1 or 0.
     */
    public static int encodeFlag(boolean encode) {
        return encode ? 1 : 0;
    }
}
