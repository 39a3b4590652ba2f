package unnamed;

/**
 * What a login sends: account (or mobile), password, captcha, SMS code, ticket or token, by login
 * type (0 account and password, 3 SMS code or ticket, 301 QQ). encodeType 0 is a typed password
 * that is encrypted before sending, 1 a stored one sent as it is.
 */
public class LoginRequest {
    private String account;
    private String password;
    private int loginType;
    private int accountType;
    private int encodeType;
    private String captcha;
    private String ticket;
    private String token;
    private String smsCode;
    private int source;
    private boolean rememberPassword;
    private boolean rememberAccount;
    private boolean autoLogin;
    private boolean needCaptcha;
    private boolean silent;
    private int saveLevel;
    private String clientInfo;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public void setRememberAccount(boolean rememberAccount) {
        this.rememberAccount = rememberAccount;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setNeedCaptcha(boolean needCaptcha) {
        this.needCaptcha = needCaptcha;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setSaveLevel(int saveLevel) {
        this.saveLevel = saveLevel;
    }

    public String getClientInfo() {
        return clientInfo;
    }
}
