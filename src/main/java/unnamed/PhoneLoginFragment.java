/*
 * Logs in with a phone number and an SMS code. The number comes from the page's extras as a
 * FragmentArgs parcelable under "args" and is shown masked. A resend countdown starts as soon as
 * the views are set up. submitLogin checks the number, the code and, when the captcha row is
 * visible, the captcha, then sends a LoginRequest. LoginResultCallback handles the response and
 * may reveal the captcha row or clear the code field. Pressing resend restarts the countdown and
 * calls submitSmsCode, whose response goes to PhoneSmsCallback.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;

import java.util.Timer;

public class PhoneLoginFragment extends ActivityAwarePage implements View.OnClickListener {
   /**
    * Package-private so that LoginResultCallback and the posted runnables can reach the field.
    */
   EditText codeEdit;
   /**
    * Hidden at first; LoginResultCallback hands it to CaptchaGarnisher when a captcha is required,
    * and its visibility decides whether a captcha must be entered.
    */
   LinearLayout captchaLayout;
   private EditText captchaEdit;
   Button sendCodeButton;
   /**
    * stopCountdown resets this to 60.
    */
   int countdown = 60;
   private Timer countdownTimer = null;
   /**
    * The empty default means formatting and validation still run when no number is passed; the
    * empty number then fails the phone-number check.
    */
   private String phoneNumber = "";
   /**
    * isAvailable returns this value; LoginResultCallback sets it to false after a successful
    * login.
    */
   boolean backEnabled = true;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_phone_login, container, false);
      }

      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // initViews runs before the number is read from the extras.
      this.initViews();
      Bundle args = this.getExtras();
      if(args != null && args.containsKey("args")) {
         FragmentArgs fragmentArgs = args.getParcelable("args");
         this.phoneNumber = fragmentArgs.data;
      }

      // Example: 13812345678 becomes 138****5678; a number of any other length, including the
      // empty default, is shown unchanged.
      String phoneNumber = this.phoneNumber;
      // Mask the middle four digits of an 11-digit phone number
      phoneNumber = String.format("正在向 %s 发送验证码", phoneNumber.length() == 11?phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11):phoneNumber);
      ((TextView)this.findView(R.id.phone_number_text)).setText(phoneNumber);
   }

   private void initViews() {
      ((TextView)this.findView(R.id.header_title)).setText("手机号登录");
      this.findView(R.id.phone_login_hint).setVisibility(View.GONE);
      this.findView(R.id.header_right_button).setVisibility(View.VISIBLE);
      this.findView(R.id.header_left_button).setOnClickListener(this);
      this.findView(R.id.header_right_button).setOnClickListener(this);
      this.findView(R.id.phone_login_submit).setOnClickListener(this);
      this.sendCodeButton = (Button)this.findView(R.id.phone_send_code);
      this.sendCodeButton.setOnClickListener(this);
      // This needs sendCodeButton, which is assigned on the line above.
      this.startCountdown();
      this.codeEdit = (EditText)this.findView(R.id.phone_code_edit);
      this.codeEdit.setOnKeyListener(new CodeEnterKeyListener(this));
      this.captchaLayout = (LinearLayout)this.findView(R.id.phone_captcha_layout);
      this.captchaLayout.setVisibility(View.GONE);
      this.captchaEdit = (EditText)this.findView(R.id.phone_captcha_edit);
      this.captchaEdit.setOnKeyListener(new CaptchaEnterKeyListener(this));
      this.initLoginModeBar();
      // The focus step is posted so that it runs after the current setup, and it focuses the code
      // field only if the field is still empty.
      TaskExecutor.post(new ShowKeyboardRunnable3(this));
   }

   private void initLoginModeBar() {
      LinearLayout layout = (LinearLayout)this.findView(R.id.phone_login_mode_bar);
      LoginModeView modeView = new LoginModeView(layout);
      modeView.showUcLoginDefault();
   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.header_left_button:
         this.goBack();
         break;
      case R.id.header_right_button:
         Navigator.openPage(this.getActivity(), 1039);
         AccountManager.getInstance().trackEvent("btn_signup`" + LoginManager.getLoginType() + "``");
         break;
      case R.id.phone_send_code:
         // The countdown restarts even if submitSmsCode then rejects the input.
         this.startCountdown();
         this.submitSmsCode();
         break;
      case R.id.phone_login_submit:
         this.submitLogin();
      }

   }

   final void submitLogin() {
      String phoneNumber = this.phoneNumber;
      // The sign-in event is tracked only while the captcha row is hidden and no account is logged
      // in.
      if(!this.captchaLayout.isShown() && !AccountManager.getInstance().isLogined()) {
         AccountManager.getInstance().trackEvent("btn_signin`" + LoginManager.getLoginType() + "``");
      }

      if(!AccountUtils.isPhoneNumber(phoneNumber)) {
         ToastUtil.showMessage("手机号码不正确");
      } else {
         String token = this.codeEdit.getText().toString();
         if(StringUtils.isBlank(token)) {
            ToastUtil.showMessage("请输入短信验证码！");
         } else {
            String captcha;
            if(this.captchaEdit == null) {
               captcha = "";
            } else {
               captcha = this.captchaEdit.getText().toString();
            }

            // A captcha is required only while its row is visible; otherwise an empty captcha is
            // sent.
            if(this.captchaLayout.isShown() && StringUtils.isEmpty(captcha)) {
               ToastUtil.showMessage("请输入图形验证码！");
            } else {
               LoginRequest request = new LoginRequest();
               request.setAccount(phoneNumber);
               request.setLoginType(3);
               request.setSmsCode(token);
               request.setAutoLogin(true);
               request.setRememberAccount(true);
               request.setCaptcha(captcha);
               request.setAccountType(0);
               request.setSilent(false);
               // The source is passed back by LoginResultCallback to notifyAccountStateChanged.
               request.setSource(1);
               AccountRequests.requestSignIn(request, this.createLoginCallback());
            }
         }
      }
   }

   private RequestCallback2<ApiResponse, LoginRequest> createLoginCallback() {
      // Each attempt creates a new loading dialog, which LoginResultCallback shows and dismisses.
      LoadingDialog progressDialog = UiHelper.createLoadingDialog(this.getActivity(), "正在轻松登录...");
      return new LoginResultCallback(this, progressDialog);
   }

   private void submitSmsCode() {
      String captcha;
      if(this.captchaEdit == null) {
         captcha = "";
      } else {
         captcha = this.captchaEdit.getText().toString();
      }

      if(this.captchaLayout.isShown() && StringUtils.isEmpty(captcha)) {
         ToastUtil.showMessage("请输入验证码！");
      } else {
         String phoneNumber = this.phoneNumber;
         if(AccountUtils.isPhoneNumber(phoneNumber)) {
            AccountRequests.requestSmsCode(phoneNumber, captcha, this.createSendCodeCallback(phoneNumber));
         } else {
            ToastUtil.showMessage("请输入正确的手机号码");
         }

      }
   }

   private RequestCallback2<ApiResponse, Object> createSendCodeCallback(String phoneNumber) {
      LoadingDialog dialog = UiHelper.createLoadingDialog(this.getActivity(), "正在发送短信验证码");
      return new PhoneSmsCallback(this, dialog, phoneNumber);
   }

   @Override
   public boolean interceptBackPress() {
      // Back is always consumed here and turned into a SLIDING_MENU_REBOUND message.
      this.messagePump.sendMessage(Message3.MessageType.SLIDING_MENU_REBOUND, null, 3);
      return true;
   }

   final void postCountdownTick() {
      // Hands a CountdownTick to TaskExecutor.
      TaskExecutor.post(new CountdownTick(this));
   }

   /**
    * Any running timer is stopped first, so only one timer exists at a time. stopCountdown resets
    * the count and re-enables the button, and the next line disables it again. java.util.Timer
    * runs the task at once and then every 1000 ms on its own thread.
    */
   public void startCountdown() {
      if(this.countdownTimer != null) {
         this.stopCountdown();
      }

      this.sendCodeButton.setEnabled(false);
      this.countdownTimer = new Timer();
      this.countdownTimer.schedule(new CountdownTimerTask(this), 0L, 1000L);
   }

   /**
    * Does nothing when no timer is running, so calling it again leaves the button text and state
    * unchanged.
    */
   public void stopCountdown() {
      if(this.countdownTimer != null) {
         this.countdownTimer.cancel();
         this.countdownTimer = null;
         this.countdown = 60;
         this.sendCodeButton.setText("重新发送");
         this.sendCodeButton.setEnabled(true);
      }

   }

   @Override
   public void onDestroy() {
      // Stopping the timer before destruction ends its scheduled tasks.
      this.stopCountdown();
      super.onDestroy();
   }

   @Override
   public boolean isAvailable() {
      return this.backEnabled;
   }
}
