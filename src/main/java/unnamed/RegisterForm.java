package unnamed;

/**
 * What the register page collected: the password typed in plain text, the captcha and the
 * optional account name, mobile and extra info.
 */
public class RegisterForm {
    private String accountName;
    private String password;
    private String captcha;
    private String captchaId;
    private String mobile;
    private String extInfo;
    private String registerExtra;

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getRegisterExtra() {
        return registerExtra;
    }
}
