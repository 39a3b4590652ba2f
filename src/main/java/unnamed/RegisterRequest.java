package unnamed;

/**
 * Body of account.register: account name (empty lets the server give one), encrypted password, mobile, captcha.
 */
public class RegisterRequest extends AccountServiceRequest {
    public void setAccountName(String accountName) {
        put("accountName", accountName);
    }
    public String getAccountName() {
        return getString("accountName");
    }
    public void setPassword(String password) {
        put("password", password);
    }
    public void setMobile(String mobile) {
        put("mobile", mobile);
    }
    public void setCaptcha(String captcha) {
        put("captcha", captcha);
    }
    public void setCaptchaId(String captchaId) {
        put("captchaId", captchaId);
    }
    public void setExtInfo(String extInfo) {
        put("extInfo", extInfo);
    }
    public void setRegisterType(int registerType) {
        put("registerType", registerType);
    }
}
