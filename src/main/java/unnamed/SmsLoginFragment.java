/*
 * Shows the page that sends an SMS login code to a phone number. After onViewCreated builds the
 * views, the page is prefilled from the "args" FragmentArgs: arg1 0 puts data in the phone field,
 * and arg1 1 parses data as JSON with phonenum and isNeedCaptcha and may reveal and load the
 * captcha. sendSmsCode() runs from the send link or from Enter in the phone field. It requests the
 * code and passes the reply to CaptchaSmsCallback, which can also reveal the captcha row.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-visible so CaptchaSmsCallback can attach a captcha to it; its visibility decides
     * whether sendSmsCode demands a captcha.
     */
    LinearLayout captchaLayout;
    EditText phoneEdit;
    private EditText captchaEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.page_account_sms_send, parent, false);
        }
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    private void initViews() {
        ((TextView) this.findView(R.id.accountTitle)).setText("手机号登录");

        LoginInfo loginInfo = LoginManager.getLoginInfo();
        // The bind tip from LoginManager is shown only for non-blank content; otherwise the tip
        // view is hidden.
        if (loginInfo != null && !StringUtils.isBlank(loginInfo.getContent())) {
            TextView bindTipText = (TextView) this.findView(R.id.account_str_bindtip);
            bindTipText.setText(loginInfo.getContent());
        } else {
            ((TextView) this.findView(R.id.account_str_bindtip)).setVisibility(View.GONE);
        }
        this.findView(R.id.frame_account_right).setVisibility(View.VISIBLE);

        this.findView(R.id.imgAccountBack).setOnClickListener(this);
        this.findView(R.id.frame_account_right).setOnClickListener(this);
        this.findView(R.id.account_strSendValiCode).setOnClickListener(this);

        this.initBottomBar();
        this.captchaLayout = (LinearLayout) this.findView(R.id.account_captcha_layout);
        // Stays hidden until a reply or the incoming args ask for a captcha.
        this.captchaLayout.setVisibility(View.GONE);
        this.phoneEdit = (EditText) this.findView(R.id.account_phone_editText);
        this.captchaEdit = (EditText) this.findView(R.id.account_editValidateCode);

        this.phoneEdit.setOnKeyListener(new PhoneEnterKeyListener(this));

        TaskExecutor.post(new PhoneFocusRunnable(this));
    }

    private void initBottomBar() {
        LinearLayout bottomLayout = (LinearLayout) this.findView(R.id.account_bottom_layout);
        LoginModeView bottomBar = new LoginModeView(bottomLayout);
        bottomBar.showUcLoginDefault();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAccountBack: {
                this.goBack();
                // Here the UNLOGINED notice is sent by the click handler itself, after goBack.
                if (!this.app.getUserInfo().isLoggedIn()) {
                    AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
                    return;
                }
                break;
            }
            case R.id.frame_account_right: {
                Navigator.navigate(this.getHostActivity(), 1039);
                AccountManager.getInstance().trackEvent("btn_signup`" + LoginManager.getLoginType() + "``");
                break;
            }
            case R.id.account_strSendValiCode: {
                this.sendSmsCode();
                break;
            }
        }
    }

    /**
     * The captcha check runs before the phone check, so with the captcha row shown and empty the
     * phone is not yet validated. The phone is not trimmed, unlike in login(), and an invalid
     * number only shows a toast.
     */
    final void sendSmsCode() {
        final String phone = this.phoneEdit.getText().toString();
        final String captcha = this.captchaEdit == null ? "" : this.captchaEdit.getText().toString();
        if (captchaLayout.isShown() && StringUtils.isEmpty(captcha)) {
            ToastUtil.showMessage("请输入验证码！");
            return;
        }
        if (AccountUtils.isPhoneNumber(phone)) {
            LoadingDialog loadingDialog = UiHelper.createLoadingDialog(this.getHostActivity(), "正在发送短信验证码");
            AccountRequests.requestSmsCode(phone, captcha, new CaptchaSmsCallback(this, loadingDialog, phone));
            return;
        }
        ToastUtil.showMessage("请输入正确的手机号码");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        Bundle extras = getExtras();
        if (extras != null && extras.containsKey("args")) {
            FragmentArgs args = extras.getParcelable("args");
            // arg1 values: 0 means data is a plain number, 1 means data is a JSON string; any
            // other value leaves the field untouched.
            final int SMS_INIT = 0;
            final int SMS_CAPTCHA = 1;
            if(args != null && args.arg1 == SMS_INIT) {
                this.phoneEdit.setText(args.data);
            }
            if(args != null && args.arg1 == SMS_CAPTCHA) {
                try {
                    // Malformed JSON is logged through Logger.printException and the page stays
                    // without prefill.
                    JSONObject argsJson = new JSONObject(args.data);
                    AccountLogger.debug("AccountSMSCodeSendPage", "onShown", argsJson.toString());

                    final String phone = argsJson.optString("phonenum");
                    final boolean isNeedCaptcha = argsJson.optBoolean("isNeedCaptcha");
                    this.phoneEdit.setText(phone);
                    if (isNeedCaptcha) {
                        this.captchaLayout.setVisibility(View.VISIBLE);
                        CaptchaGarnisher captchaSender = new CaptchaGarnisher(this.captchaLayout, phone, LoginAction.SendSmsCode);
                        // The row is made visible before loading, so sendSmsCode will then insist
                        // on a captcha.
                        captchaSender.loadCaptcha(phone, null);
                    }

                } catch (JSONException e) {
                    Logger.printException(e);
                }

            }
        }
        // Focus is requested last, after any prefill, in addition to the posted
        // PhoneFocusRunnable.
        this.phoneEdit.setFocusable(true);
        this.phoneEdit.setFocusableInTouchMode(true);
        this.phoneEdit.requestFocus();
    }
}
