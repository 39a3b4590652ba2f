/*
 * Lets the user request an SMS code for a phone number, with a captcha row that appears when the
 * server asks for one. initViews wires the buttons and Enter-key listeners, then onViewCreated
 * applies any FragmentArgs passed under args. arg1 0 prefills the number, and arg1 1 carries JSON
 * that may also open the captcha row. Every send path ends in sendSmsCode(), whose reply is
 * handled by SmsCodeSendCallback.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeSendFragment extends BaseFragment implements
		View.OnClickListener {
    /** Layout params of the root view, put back when the kept view is shown again. */
    private ViewGroup.LayoutParams layoutParams;

	/**
	 * Package-visible so SmsCodeSendCallback's tasks can show it and CaptchaGarnisher can be given
	 * it.
	 */
	LinearLayout captchaLayout;
	EditText phoneInput;
	private EditText captchaInput;

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates once and keeps the root view; on reuse, the layout params captured at first
		// inflation are put back.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sms_code_send,
					container, false);
			layoutParams = rootView.getLayoutParams();
		} else if (layoutParams != null) {
			rootView.setLayoutParams(layoutParams);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initViews() {
		// Header texts come from LoginManager only while a request is pending and its info exists.
		if (LoginManager.isRequestPending()) {
			LoginInfo loginInfo = LoginManager.getLoginInfo();
			if (loginInfo != null) {
				TextView userNick = (TextView) findView(R.id.login_user_nick_text);
				userNick.setText(loginInfo.getDisplayTitle());
				TextView userToken = (TextView) findView(R.id.common_text_1);
				userToken.setText(loginInfo.getContent());
			}
		}
		findView(R.id.back_layer).setOnClickListener(this);
		findView(R.id.go_sign_up).setOnClickListener(this);
		findView(R.id.follow_op_entry_btn).setOnClickListener(this);
		initLoginSwitcher();
		captchaLayout = (LinearLayout) findView(R.id.captcha_layout);
		// The captcha row starts hidden; onViewCreated or a failed send reveals it.
		captchaLayout.setVisibility(View.GONE);
		phoneInput = (EditText) findView(R.id.phone_num_input);
		captchaInput = (EditText) findView(R.id.captcha_input);
		phoneInput.setOnKeyListener(new PhoneEnterKeyListener2(this));
		captchaInput.setOnKeyListener(new CaptchaEnterKeyListener3(this));
		// Focusing is posted rather than done here, and it is skipped when the phone field already
		// has text.
		TaskExecutor.post(new FocusPhoneIfEmptyTask(
				this));
	}

	private void initLoginSwitcher() {
		TextView appendInfoText = (TextView) findView(R.id.resend_com_text);
		LoginMethodSwitcher switcher = new LoginMethodSwitcher(appendInfoText);
		switcher.showUcLogin(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layer: {
			goBack();
			// 登录取消处理
			if (!app.getUserInfo().isLoggedIn()) {
				AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
			}
			break;
		}
		case R.id.go_sign_up:
			Navigator.open(getBaseActivity(),
					1047);
			AccountManager.getInstance().trackEvent("btn_signup`" + LoginManager.getLoginType() + "``");
			break;
		case R.id.follow_op_entry_btn:
			sendSmsCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: a shown captcha row with empty text stops first, then the phone number
	 * must pass AccountUtils.isPhoneNumber. The number is sent as typed, not trimmed, along with
	 * the captcha text.
	 */
	final void sendSmsCode() {
		String phoneNumber = phoneInput.getText().toString();
		String captchaText = captchaInput == null ? "" : captchaInput
				.getText().toString();
		if ((captchaLayout.isShown() && StringUtils.isEmpty(captchaText))) {
			ToastUtil.showMessage("请输入验证码！");
		} else if (AccountUtils.isPhoneNumber(phoneNumber)) {
			// A new loading dialog is created per request and handed to the callback, which shows
			// and cancels it.
			LoadingDialog loadingDialog = UiHelper
					.createLoadingDialog(
							getBaseActivity(), "正在发送短信验证码");
			AccountRequests.requestSmsCode(phoneNumber, captchaText,
					new SmsCodeSendCallback(this, loadingDialog,
							phoneNumber));
		} else {
			ToastUtil.showMessage("请输入正确的手机号码");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		Bundle extraInfo = getExtras();
		// Args are optional; without an args entry, only the focus steps below run.
		if(extraInfo != null && extraInfo.containsKey("args")){
			Parcelable fragmentArgs = extraInfo.getParcelable("args");
			FragmentArgs fragArgs;
			if(fragmentArgs != null){
				fragArgs = (FragmentArgs) fragmentArgs;
				if(fragArgs != null && fragArgs.arg1 == 0){
					phoneInput.setText(fragArgs.data);
				}
				// arg1 1 means data holds JSON with phonenum and isNeedCaptcha, as SendSmsCallback
				// builds it. A missing key yields an empty number or false.
				if(fragArgs != null && fragArgs.arg1 == 1){
					JSONObject smsCodeSendParams;
					try {
						smsCodeSendParams = new JSONObject(fragArgs.data);
						AccountLogger.debug("AccountSMSCodeSendPage", "onShown", smsCodeSendParams.toString());
						String phoneNumber = smsCodeSendParams.optString("phonenum");
						boolean needCaptcha = smsCodeSendParams.optBoolean("isNeedCaptcha");
						phoneInput.setText(phoneNumber);
						if(needCaptcha){
							captchaLayout.setVisibility(View.VISIBLE);
							CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(captchaLayout, phoneNumber, LoginAction.SendSmsCode);
							captchaGarnisher.loadCaptcha(phoneNumber, null);
						}
					} catch (JSONException e) {
						Logger.error(e);
					}
				}
			}
		}
		// Focus goes to the phone field in every case, after any prefill.
		phoneInput.setFocusable(true);
		phoneInput.setFocusableInTouchMode(true);
		phoneInput.requestFocus();
	}
	
}
