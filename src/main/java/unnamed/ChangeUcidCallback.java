/*
 * Handles the two buttons of the change-account dialog built by LoginManager.showChangeUcidDialog.
 * The negative button records "1", sets the stat id to "gz_qh" so the second stat goes out under
 * it, and starts LoginManager.login. The positive button records "0" and reports a successful
 * login with no data.
 */
package unnamed;

final class ChangeUcidCallback implements ConfirmDialog2.ConfirmCallback {
  final LoginInfo loginInfo;

  ChangeUcidCallback(LoginInfo loginInfo) {
    this.loginInfo = loginInfo;
  }

  @Override
  public void onNegative(boolean isCheckBoxChecked) {
    StatManager.getInstance().addStatWithAllValues(
        "btn_changeucid",
        loginInfo.getStatId(),
        "1",
        "");
    // Changes the shared StatInfo, so getStatId returns "gz_qh" for the next stat and for the
    // login that follows.
    loginInfo.getStatInfo().a1 = "gz_qh";
    StatManager.getInstance().addStatWithAllValues(
        "btn_signindialog",
        loginInfo.getStatId(),
        "",
        "");
    LoginManager.login(loginInfo);
  }

  @Override
  public void onPositive(boolean isCheckBoxChecked) {
    StatManager.getInstance().addStatWithAllValues(
        "btn_changeucid",
        loginInfo.getStatId(),
        "0",
        "");
    AccountManager.getInstance().onLoginResult(true, "", null);
  }
}
