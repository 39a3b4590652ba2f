/*
 * Carries the parameters of one login request (page style, titles, content, login type, account,
 * mode and stat info), which LoginManager reads to choose and fill a login page. The login type
 * and account default to empty strings, while the title does not, and LoginManager.login calls
 * equals on all three. Mode is set only by the constructor.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.stat.StatInfo;

import org.json.JSONObject;

public class LoginInfo {

    private String pageStyle;
    private String title;
    private String customTitle;
    private String content;
    private String loginType = "";
    private String account = "";
    private int mode;
    private StatInfo statInfo;

    public LoginInfo(int mode)
    {
        this.mode = mode;
    }

    public String getPageStyle() {
        return pageStyle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Falls back to the app's please_login string when the custom title is null or empty.
     */
    public String getDisplayTitle() {
        return TextUtils.isEmpty(customTitle) ? BrivoViaClientApplication.getAppInstance().getString(R.string.please_login) : customTitle;
    }

    public String getContent() {
        return content;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getAccount() {
        return account;
    }

    public StatInfo getStatInfo() {
        return statInfo;
    }

    /**
     * Returns an empty string when no StatInfo is attached; otherwise a1, which ChangeUcidCallback
     * may have overwritten.
     */
    public String getStatId()
    {
        return statInfo != null ? statInfo.a1 : "";
    }

    /**
     * Builds a new StatInfo holding only "a1" (empty when the key is absent) and does not attach
     * it to this object; setStatInfo must do that.
     */
    public StatInfo parseStatInfo(JSONObject json) {
        StatInfo info = new StatInfo();
        info.a1 = json.optString("a1");
        return info;
    }

    public void setPageStyle(String pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setStatInfo(StatInfo statInfo) {
        this.statInfo = statInfo;
    }

}
