/*
 * Handles the result of a phone SMS login for PhoneLoginFragment, showing its loading dialog
 * between onStart and onFinish. On success it clears the login manager's manual switch if a
 * request is pending, sets the page's backEnabled to false before calling goBack, and announces
 * LOGINED with the request's source. On failure it chooses a reaction by response code: show the
 * captcha, clear the code field, show the server message, or open another page. Every failure
 * path, including a null response, then announces UNLOGINED.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

class LoginResultCallback implements RequestCallback2<ApiResponse, LoginRequest> {
   final PhoneLoginFragment page;
   final LoadingDialog progressDialog;

   LoginResultCallback(PhoneLoginFragment page, LoadingDialog progressDialog) {
      this.page = page;
      this.progressDialog = progressDialog;
   }

   @Override
   public void onStart() {
      UiHelper.showDialog(this.progressDialog);
   }

   @Override
   public void onFinish() {
      UiHelper.dismissDialog(this.progressDialog);
   }

   @Override
   public void onResult(ApiResponse response, LoginRequest request) {
      if(response != null && response.isSuccess()) {
         ToastUtil.showMessageWithLevel("登录成功", ToastUtil.Level.SUCCESS);
         if(LoginManager.isRequestPending()) {
            LoginManager.setManualSwitch(false);
         }

         // isAvailable on the page returns backEnabled, so this changes its answer before the page
         // leaves.
         this.page.backEnabled = false;
         this.page.goBack();
         AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, request.getSource());
      } else {
         if(response == null) {
            ToastUtil.showMessage("服务器无响应!");
         } else if(response.getCode() == 13 || response.getCode() == 12) {
            // Captcha required (13) or wrong captcha (12): show the captcha input
            CaptchaGarnisher challenge = new CaptchaGarnisher(this.page.captchaLayout, request.getAccount(), LoginAction.SmsCodeLogin);
            // The captcha is shown through a posted runnable instead of directly inside this
            // callback.
            TaskExecutor.post(new SmsLoginRunnable(this, challenge));
            if(response.getCode() == 13) {
               ToastUtil.showMessage("请输入验证码!");
            } else {
               ToastUtil.showMessage("验证码输入错误!");
            }
         } else if(response.getCode() == 137) {
            TaskExecutor.post(new ClearCodeFieldRunnable(this));
            ToastUtil.showMessage("短信验证码错误，请重新输入");
         } else if(response.getCode() != 139 && response.getCode() != 140) {
            if(response.getCode() == 13) {
               ToastUtil.showMessage(response != null?response.getMessage():"服务器无响应!");
            } else {
               ToastUtil.showMessage(response != null?response.getMessage():"登录频繁!");
            }
         } else if(FlagStore.getFlag("disableSmsCode")) {
            ToastUtil.showMessage("很抱歉，手机号登录暂不可用");
         } else {
            FragmentArgs args = new FragmentArgs();
            args.data = request.getAccount();
            Navigator.openPageWithArgs(this.page.getActivity(), 1036, args);
            ToastUtil.showMessage(response.getMessage());
         }

         AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, request.getSource());
      }

   }
}
