package unnamed;

/**
 * Body of account.login: account, password (encrypted unless encodeType says otherwise), captcha.
 */
public class UcidLoginRequest extends AccountServiceRequest {
    public void setAccount(String account) {
        put("account", account);
    }
    public void setPassword(String password) {
        put("password", password);
    }
    public String getPassword() {
        return getString("password");
    }
    public void setClientInfo(String clientInfo) {
        put("clientInfo", clientInfo);
    }
    public void setEncodeType(int encodeType) {
        put("encodeType", encodeType);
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
