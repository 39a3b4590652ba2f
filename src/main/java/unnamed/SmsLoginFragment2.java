/*
 * SMS-code login page. The phone number comes from the "args" extra and is not typed on this page.
 * The send button restarts the resend countdown and requests a code through SendSmsCallback. The
 * sign-in action checks the SMS code and the captcha, when the captcha row is shown, and sends a
 * type 3 LoginRequest with LoginCallback5. A java.util.Timer runs ResendTimerTask once a second
 * until stopCountdown cancels it, which onDestroy also does. allowBack is what isAvailable
 * returns.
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

public class SmsLoginFragment2 extends ActivityAwarePage implements View.OnClickListener {
    /** Layout params of the root view, put back when the kept view is shown again. */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * These views and the count are package-private for the listeners and tasks of this page.
     * countdownSeconds starts at 60, and stopCountdown sets it back to 60.
     */
    LinearLayout captchaLayout;
    EditText captchaInput;
    EditText smsCodeInput;
    Button sendCodeButton;
    int countdownSeconds = 60;
    /**
     * Null whenever no countdown is running. startCountdown and stopCountdown both check it.
     */
    private Timer timer = null;
    /**
     * Stays empty when there is no "args" extra. onViewCreated's length check then skips the
     * masking.
     */
    private String phone = "";

    boolean allowBack = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The params are saved on the first inflate and put back when the kept view is returned by
        // a later call.
        if (this.rootView == null) {
            rootView = inflater.inflate(R.layout.login_page_sms2, container, false);
            layoutParams = rootView.getLayoutParams();
        } else if (this.layoutParams != null) {
            rootView.setLayoutParams(this.layoutParams);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        // The title and right-hand text are set only when a login request is pending and its
        // info is available.
        if (LoginManager.isRequestPending()) {
            LoginInfo loginInfo = LoginManager.getLoginInfo();
            if (loginInfo != null) {
                ((TextView) findView(R.id.sms_login_title)).setText(loginInfo.getDisplayTitle());
                ((TextView) findView(R.id.title_right_button_text)).setText(loginInfo.getContent());
            }
        }
        this.findView(R.id.sms_login_back).setOnClickListener(this);
        this.findView(R.id.action_sign_up).setOnClickListener(this);
        this.findView(R.id.action_misc).setOnClickListener(this);

        this.sendCodeButton = ((Button) findView(R.id.action_send));
        this.sendCodeButton.setOnClickListener(this);
        // Must come after sendCodeButton is assigned, because startCountdown disables that button.
        // The button is therefore disabled as soon as the page opens.
        startCountdown();

        smsCodeInput = (EditText) findView(R.id.input_smscode);
        // Enter in the SMS-code field submits the login.
        smsCodeInput.setOnKeyListener(new SmsSubmitKeyListener(this));

        this.captchaLayout = ((LinearLayout) this.findView(R.id.layout_captcha));
        // Hidden at start. While it is hidden, submitLogin and requestSmsCode accept an empty
        // captcha.
        this.captchaLayout.setVisibility(View.GONE);
        this.captchaInput = ((EditText) this.findView(R.id.input_captcha));
        this.captchaInput.setOnKeyListener(new PageEnterKeyListener(this));

        initSwitcher();

        TaskExecutor.execute(new FocusInputTask(this));
    }

    private void initSwitcher() {
        // This page offers the UC-number login as the alternative, with the noAnim flag set to
        // true.
        TextView method = ((TextView) findView(R.id.value));
        LoginMethodSwitcher switcher = new LoginMethodSwitcher(method);
        // Passing true as noAnim here, while LoginModeView's default variants pass false.
        switcher.showUcLogin(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sms_login_back:
                // Cleared before goBack(), so isAvailable() already reports false while leaving.
                // The logged-out state is broadcast only when no account is logged in.
                allowBack = false;
                this.goBack();
                if (!app.getUserInfo().isLoggedIn()) {
                    AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
                }
                break;
            case R.id.action_send:
                // The countdown restarts before requestSmsCode's checks. If a check fails, for
                // example an empty captcha while the row is shown, a toast appears, no request is
                // sent, and the button stays disabled until the countdown ends.
                startCountdown();
                requestSmsCode();
                break;
            case R.id.action_sign_up:
                // Opens page 1047 and records a sign-up event that embeds the current login type.
                Navigator.openPage(getActivity(), 1047);
                AccountManager.getInstance().trackEvent("btn_signup`" + LoginManager.getLoginType() + "``");
                break;
            case R.id.action_misc:
                submitLogin();
                break;
        }
    }

    /**
     * The sign-in event is tracked only while the captcha row is hidden and no account is logged
     * in. The checks then run in order: phone number, a non-blank SMS code, then a non-empty
     * captcha when the row is shown. Each check that fails shows its own toast and stops.
     */
    final void submitLogin()
    {
        if ((!this.captchaLayout.isShown()) && (!AccountManager.getInstance().isLogined())) {
            AccountManager.getInstance().trackEvent("btn_signin`" + LoginManager.getLoginType() + "``");
        }
        String phoneNumber = this.phone;
        if (!AccountUtils.isPhoneNumber(phoneNumber))
        {
            ToastUtil.showMessage("手机号码不正确");
        }
        else
        {
            String verifyCode = this.smsCodeInput.getText().toString();
            if (StringUtils.isBlank(verifyCode))
            {
                ToastUtil.showMessage("请输入短信验证码！");
            }
            else
            {
                // A null captcha field counts as an empty captcha.
                String captchaCode = this.captchaInput == null ? "" : this.captchaInput.getText().toString();
                if ((this.captchaLayout.isShown()) && (StringUtils.isEmpty(captchaCode)))
                {
                    ToastUtil.showMessage("请输入图形验证码！");
                }
                else
                {
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.setAccount(phoneNumber);
                    // SMS login: type 3, encode type 1, needCaptcha false, with the captcha text
                    // still passed along, empty when unused.
                    loginRequest.setLoginType(3);
                    loginRequest.setSmsCode(verifyCode);
                    loginRequest.setRememberPassword(true);
                    loginRequest.setAutoLogin(true);
                    loginRequest.setCaptcha(captchaCode);
                    loginRequest.setSource(0);
                    loginRequest.setNeedCaptcha(false);
                    loginRequest.setEncodeType(1);
                    AccountRequests.requestSignIn(loginRequest, createLoginCallback());
                }
            }
        }
    }

    /**
     * A new loading dialog is created for each submission and handed to LoginCallback5.
     */
    private RequestCallback2<ApiResponse, LoginRequest> createLoginCallback()
    {
        LoadingDialog loadingDialog = UiHelper.createLoadingDialog(getActivity(), "正在轻松登录...");
        return new LoginCallback5(this, loadingDialog);
    }

    /**
     * Checks the captcha before the phone number, so with the row shown and empty, the captcha
     * toast appears even when the number is also invalid.
     */
    final void requestSmsCode()
    {
        String captchaCode = this.captchaInput == null ? "" : this.captchaInput.getText().toString();
        if ((this.captchaLayout.isShown()) && (StringUtils.isEmpty(captchaCode)))
        {
            ToastUtil.showMessage("请输入验证码！");
        }
        else
        {
            String phoneNumber = this.phone;
            if (AccountUtils.isPhoneNumber(phoneNumber))
            {
                RequestCallback2<ApiResponse, Object> callback = createSmsCallback(phoneNumber);
                AccountRequests.requestSmsCode(phoneNumber, captchaCode, callback);
            }
            else
            {
                ToastUtil.showMessage("请输入正确的手机号码");
            }
        }
    }

    private RequestCallback2<ApiResponse, Object> createSmsCallback(String phone)
    {
        LoadingDialog loadingDialog = UiHelper.createLoadingDialog(getActivity(), "正在发送短信验证码");
        return new SendSmsCallback(this, loadingDialog, phone);
    }

    final void refreshCaptcha()
    {
        Runnable task = new ResendCountdownTask(this);
        TaskExecutor.execute(task);
    }

    // Disables the send button and ticks the resend countdown once a second.
    public void startCountdown() {
        // Restarting first calls stopCountdown, which cancels the old timer, resets the count to
        // 60 and re-enables the button, and then the button is disabled again here.
        if (this.timer != null)
            stopCountdown();
        this.sendCodeButton.setEnabled(false);
        this.timer = new Timer();
        // With delay 0 the first tick runs at once, then every 1000 ms on the Timer's own
        // background thread.
        this.timer.schedule(new ResendTimerTask(this), 0L, 1000L);
    }

    public void stopCountdown() {
        // Does nothing when no timer is running. Otherwise it resets the count and text and
        // re-enables the send button.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            this.countdownSeconds = 60;
            this.sendCodeButton.setText("重新发送");
            this.sendCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before the args are read, so the code there sees phone as "".
        initViews();

        Bundle extras = this.getExtras();
        if ((extras != null) && (extras.containsKey("args"))) {
            FragmentArgs args = extras.getParcelable("args");
            this.phone = args.data;
        }

        String phoneNumber = this.phone;
        // Only a number of exactly 11 characters is masked. For example, "13812345678" becomes
        // "138****5678", the first three and last four digits around four stars.
        boolean isPhone = phoneNumber.length() == 11;
        String displayNumber = "";
        if (isPhone) {
            displayNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer before the page goes away, so ticks stop reaching the send button.
        stopCountdown();
        super.onDestroy();
    }

    void applyLoginMode(boolean showSmsMode) {
        // The mode switch is queued through TaskExecutor as a SwitchModeTask instead of being
        // applied inline.
        Runnable task = new SwitchModeTask(this, showSmsMode);
        TaskExecutor.execute(task);
    }

    /**
     * Becomes false when the back control is used, before goBack runs.
     */
    @Override
    public boolean isAvailable() {
        return allowBack;
    }
}
