/*
 * Sign-up page. It takes the text of the username field as the password, checks it and the
 * optional captcha, and sends a RegisterForm through AccountRequests with a RegisterCallback. The
 * captcha row starts hidden. RegisterCallback reveals it on captcha errors, and from then on an
 * empty captcha blocks submission. Enter in the username field also submits, and the back control
 * leaves the page.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RegisterFragment extends ActivityAwarePage implements View.OnClickListener {
   /**
    * Package-private because ShowKeyboardTask2 focuses this field.
    */
   EditText accountInput = null;
    LinearLayout captchaLayout;

    private EditText captchaInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once. When the page is created again, the kept view is
        // reused together with what was typed into it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.register_page2, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        ((TextView) this.findView(R.id.title_text)).setText("注册UC号");
        findView(R.id.title_left_button_text).setVisibility(View.GONE);
        findView(R.id.back).setOnClickListener(this);
        findView(R.id.action_register).setOnClickListener(this);
        accountInput = (EditText) findView(R.id.input_username);
        // Enter on this field calls submitRegister, the same as the register button.
        accountInput.setOnKeyListener(new SubmitOnEnterListener(this));
        captchaLayout = (LinearLayout) findView(R.id.layout_captcha);
        // Hidden until RegisterCallback shows the captcha panel after an error with code 13 or 12.
        captchaLayout.setVisibility(View.GONE);
        captchaInput = (EditText) findView(R.id.input_captcha);
        // Focusing the field is queued through TaskExecutor rather than done inline during view
        // setup.
        TaskExecutor.execute(new ShowKeyboardTask2(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_register:
                submitRegister();
                break;

            case R.id.back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Three checks run in order, and only one toast appears. First, an empty value or one that
     * fails validatePasswordLength is refused. Second, an empty captcha is refused while the
     * captcha field is on screen. Otherwise the request is sent. isShown is false while
     * captchaLayout is GONE, so before any captcha error an empty captcha passes and "" is sent.
     */
    final void submitRegister() {
        String password = this.accountInput.getText().toString();
        String captchaValue = captchaInput.getText().toString();

        if (StringUtils.isEmpty(password) || !UiHelper.validatePasswordLength(password)){
            app.showAccountToast("密码要求6~20位之间", null, R.drawable.toast_icon_error, 0, 17);
        } else if (captchaInput.isShown() && captchaValue.length() == 0) {
            app.showAccountToast("请输入验证码", null, R.drawable.toast_icon_error, 0, 17);
        } else {
            // The dialog is created here but shown by RegisterCallback.onStart and cancelled in
            // onFinish.
            LoadingDialog loading = UiHelper.createLoadingDialog(getActivity(), "正在轻松注册...");
            RequestCallback2<ApiResponse, LoginRequest> callback = new RegisterCallback(this, loading, password);

            RegisterForm request = new RegisterForm();
            request.setPassword(password);
            request.setCaptcha(captchaValue);
            AccountRequests.requestSignUp(request, callback);
        }
    }

    /**
     * Always reports true, unlike RegisterSuccessFragment and SmsLoginFragment2, which return
     * their allowBack flag.
     */
    @Override
    public boolean isAvailable()
    {
        return true;
    }
}
