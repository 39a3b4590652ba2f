/*
 * Shows a dialog that binds a phone number: the user enters a number, requests an SMS code, types
 * the code and submits both. validateAndSendCode and bindPhone hand requests to the application's
 * request manager with this object as listener. onRequestFinished and onRequestError sort replies
 * by request type: one type starts the resend countdown, the other carries the binding outcome.
 * The outcome goes to a callback kept in a static field set by newInstance, along with the phone
 * number and current user info. Statistics are logged only when a stat object was passed in, and
 * carry the user id that GuildManager supplies later.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BindPhoneDialog extends BaseFragment2 implements TextWatcher,
		View.OnClickListener, View.OnKeyListener,
		RequestManager.RequestListener, CustomDialog.ConfirmListener, GuildManager.GuildIdCallback {
	/**
	 * Seconds left before the send-code button is enabled again; CountdownHandler decrements it
	 * and startCountdown resets it to 60.
	 */
	int countdown = 60;
	/**
	 * The application, for strings that are read while no activity may be attached.
	 */
	final android.content.Context appContext = BrivoViaClientApplication.getAppInstance();
	Handler countdownHandler = new CountdownHandler(this);
	/**
	 * Message code for countdown ticks; removeMessages with this code cancels the pending tick.
	 */
	final static int WHAT_COUNT = 1;
	/**
	 * Static, so the latest newInstance call sets the callback that reportBindResult invokes.
	 */
	private static ResultCallback2 callback;
	EditText phoneInput;
	EditText codeInput;
	private Button sendCodeButton;
	private Button bindButton;
	private TextView messageView;
	/**
	 * Parsed from the "statObj" argument in onCreate; it stays null when that argument is empty,
	 * and logStat then does nothing.
	 */
	private JSONObject statObject;
	/**
	 * Filled by onGuildId once GuildManager answers; until then stats report it as "0".
	 */
	private long userId;
	private int layoutId;
	
	private Activity activity;
	/**
	 * Hidden by startUcidVerify and shown again by UcidVerifyCallback.onPositive.
	 */
	LinearLayout verifyCodeLayout;
	
	/**
	 * 
	 * @param layoutId 布局文件ID
	 * @param callback 绑定结果回调
	 * @param statObj 统计对象
	 * @return 对话框，layoutId 无效时为 null
	 */
	public static BindPhoneDialog newInstance(int layoutId, ResultCallback2 callback, JSONObject statObj) {
		// Non-positive layout ids are rejected with null, so callers must check the result before
		// showing it.
		if (layoutId <= 0) {
			return null;
		}
		BindPhoneDialog dialog = new BindPhoneDialog();
		Bundle args = new Bundle();
		// Only three string fields are copied; optString yields an empty string for missing keys,
		// and onCreateDialog then keeps the default title and the layout's own message text.
		if (statObj != null) {
			args.putString("statObj", statObj.optString("statObj"));
			args.putString("title", statObj.optString("title"));
			args.putString("content", statObj.optString("content"));
		}
		args.putInt("layout", layoutId);
		dialog.setArguments(args);
		BindPhoneDialog.callback = callback;
		return dialog;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		layoutId = args.getInt("layout");
		String statObjStr = args.getString("statObj");
		if (!TextUtils.isEmpty(statObjStr)) {
			statObject = JsonUtils2.parse(statObjStr);
		}
		// Asks for the guild id asynchronously; the answer arrives in onGuildId.
		GuildManager.getInstance().fetchGuildId(this);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		Bundle args = getArguments();
		String dialogTitle = args.getString("title");
		String message = args.getString("content");
		
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		// Inflates the layout id given to newInstance; each view looked up below is used without a
		// null check, so the layout must contain all of them.
		View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
		builder.setCustomView(contentView);
		verifyCodeLayout = (LinearLayout) contentView.findViewById(R.id.verify_code_layout);
		phoneInput = (EditText) contentView.findViewById(R.id.phone_number);
		phoneInput.setOnKeyListener(this);
		phoneInput.setHint(R.string.bind_phone_number_hint);
		// Both inputs share this watcher, so afterTextChanged recomputes the bind button state
		// after any edit in either field.
		phoneInput.addTextChangedListener(this);
		codeInput = (EditText) contentView.findViewById(R.id.verify_code);
		codeInput.addTextChangedListener(this);
		sendCodeButton = (Button) contentView.findViewById(R.id.get_verification_code);
		sendCodeButton.setOnClickListener(this);
		bindButton = (Button) contentView.findViewById(R.id.bind);
		bindButton.setOnClickListener(this);
		messageView = (TextView) contentView.findViewById(R.id.bind_msg);
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		// No positive button, a hidden negative button, and a close button that receives this
		// object as its ConfirmListener.
		return builder
				.setTitle(TextUtils.isEmpty(dialogTitle)? getString(R.string.notice_title) : dialogTitle)
				.clearPositiveButton(false)
				.setNegativeButton(
						getString(R.string.bind_phone_cancel))
				.setNegativeButtonVisible(false)
				.setCloseButton(true, this)
				.create();
	}
	
	/**
	 * Has no effect until onCreateDialog has found the message view.
	 */
	public void setMessage(CharSequence msg) {
		if (messageView != null) {
			messageView.setText(msg);
		}
	}
	
	public void setMessageRes(int resId) {
		if (messageView != null) {
			messageView.setText(resId);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void onClick(View v) {
		// Each click also logs a stat, tagged "YZM" for sending the code and "BD" for binding; the
		// stat is logged even when validation stops the request.
		switch (v.getId()) {
		case R.id.get_verification_code:
			validateAndSendCode();
			logStat("dialog_bindclick", null, String.valueOf(userId), "YZM");
			break;

		case R.id.bind:
			bindPhone();
			logStat("dialog_bindclick", null, String.valueOf(userId), "BD");
			break;
		}
	}

	/**
	 * Checks the trimmed number's format first, then connectivity; either failure shows a toast
	 * and sends nothing.
	 */
	private void validateAndSendCode() {
		BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
		String phoneNumber = phoneInput.getText().toString().trim();
		if (!AccountUtils.isPhoneNumber(phoneNumber)) {
			application.showToastRes(R.string.bind_phone_wrong_number);
			return;
		}
		// 是否存在网络连接
		boolean isConnectionRecorded = NetworkUtils2.isConnected();
		if (!isConnectionRecorded) {
			application.showToastRes(R.string.bind_phone_no_network);
			return;
		}
		requestSmsCode(phoneNumber);
	}

	/**
	 * Disables the button at once so repeated taps cannot queue more requests; it is enabled again
	 * only through updateCountdown(0) or the error branch for type 50043.
	 */
	void requestSmsCode(String phoneValue) {
		sendCodeButton.setEnabled(false);
		BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
		Request request = ApiRequestFactory.createSendVerifyCodeRequest(phoneValue, 0);
		application.getRequestManager().execute(request, this);
	}

	/**
	 * Sends whatever the fields hold, without validation; afterTextChanged keeps the button
	 * disabled until both fields are non-empty.
	 */
	private void bindPhone(){
		String verifyCode = codeInput.getText().toString().trim();
		String phoneValue = phoneInput.getText().toString().trim();
		BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
		Request request = ApiRequestFactory.createVerifyMobileCodeRequest(phoneValue,verifyCode);
		application.getRequestManager().execute(request, this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		switch (v.getId()) {
			case R.id.phone_number:
				// Only the first ACTION_DOWN of Enter in the phone field triggers sending; repeats
				// and other keys return false, so default handling goes on.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						validateAndSendCode();
						result = true;
					}
				}
				break;
		}
		return result;
	}

	/**
	 * Sends the first tick immediately; CountdownHandler then schedules each following tick 1000
	 * ms later.
	 */
	private void startCountdown() {
		countdown = 60;
		countdownHandler.sendEmptyMessage(WHAT_COUNT);
	}

	/**
	 * Example: after startCountdown the first tick makes 59 and shows it; sixty ticks later the
	 * value is 0, so the queued tick is removed and the button is enabled with its normal text.
	 */
	void updateCountdown(int countdown) {
		if (countdown <= 0) {
			countdownHandler.removeMessages(WHAT_COUNT);
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText(R.string.bind_phone_get_code);
			return;
		}
		sendCodeButton.setEnabled(false);
		String text = appContext.getString(R.string.bind_phone_countdown, countdown);
		sendCodeButton.setText(text);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Replies that arrive after the fragment is detached are ignored.
		if (!isAdded()) {
			return;
		}
		switch (request.getRequestType()) {
		case 50042:
			int ucid = resultData.getInt("ucid");
			boolean hasVerified = resultData.getBoolean("hasVerified");
			// hasVerified means the number is already verified: with ucid 0 only a toast is shown,
			// otherwise the duplicate-account dialog is offered. Neither path reports to the
			// callback here.
			if (hasVerified) {
				if (ucid == 0) {
					BrivoViaClientApplication.getAppInstance().showToastWithDuration(
							appContext.getString(R.string.bind_phone_verified),
							R.drawable.toast_icon_error);
					return;
				}
				startUcidVerify(ucid, resultData.getString("userName"));
				StatManager.getInstance().addStatWithAllValues("btn_changeuciddialog", "sjyz_yyz","","");
				return;
			}
			// Otherwise binding succeeded: report to the callback, close the dialog and log.
			BrivoViaClientApplication.getAppInstance().showToastWithDuration(
					appContext.getString(R.string.bind_phone_success),
					R.drawable.toast_icon_success);
			reportBindResult(true, "");
			hideKeyboardAndDismiss();
			logStat("bindsuesses", null, String.valueOf(userId), null);
			break;
		case 50043:
			// The code was sent, so the button stays locked for the next 60 seconds.
			startCountdown();
			break;
		}

	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		// A resolved message is toasted first; each type below adds its own fallback toast only
		// when nothing was resolved, so one toast appears per error.
		String errMsg = ErrorMessages.resolveMessage(statusCode, message);
		if (!TextUtils.isEmpty(errMsg)) {
			BrivoViaClientApplication.getAppInstance().showToastWithDuration(
					errMsg, R.drawable.toast_icon_error);
		}
		switch (request.getRequestType()) {
			case 50042:
				// The callback receives the raw server message, not the resolved one.
				reportBindResult(false, message);
				if (TextUtils.isEmpty(errMsg)) {
					BrivoViaClientApplication.getAppInstance()
							.showToastWithDuration(
									appContext.getString(R.string.bind_phone_failed),
									R.drawable.toast_icon_error);
				}
				logStat("bindfailed", null, String.valueOf(userId), String.valueOf(statusCode));
				break;
			case 50043:
				// updateCountdown(0) also cancels any pending tick and restores the button text.
				sendCodeButton.setEnabled(true);
				updateCountdown(0);
				if (TextUtils.isEmpty(errMsg)) {
					BrivoViaClientApplication.getAppInstance()
							.showToastWithDuration(
									appContext.getString(R.string.bind_phone_code_failed),
									R.drawable.toast_icon_error);
				}
				break;
		}
	}

	/**
	 * The mobile value is the untrimmed field text; sid, ucid and nickname come from the
	 * application's current user info.
	 */
	private void reportBindResult(boolean isSuccess, String msg) {
		BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
		JSONObject output = new JSONObject();
		JsonUtils2.put(output, "mobile", phoneInput.getText().toString());
		JsonUtils2.put(output, "sid", application.getUserInfo().getSid());
		JsonUtils2.put(output, "ucid", application.getUserInfo().getUcid());
		JsonUtils2.put(output, "nickname", application.getUserInfo().getUserName());
		callback.onResult(isSuccess, msg, output);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Example: phone "13800000000" with code "  " trims the code to length 0, so the bind button
	 * stays disabled.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int verifyCodeLength = codeInput.getText().toString().trim().length();
		int phoneLength = phoneInput.getText().toString().trim().length();
		bindButton.setEnabled(phoneLength > 0 && verifyCodeLength > 0);
	}

	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		logStat("dialog_bindshow", null, String.valueOf(userId), null);
	}

	/**
	 * Cancels the pending tick so the handler stops updating this fragment's views after
	 * destruction.
	 */
	public void onDestroy() {
		countdownHandler.removeMessages(WHAT_COUNT);
		super.onDestroy();
	}

	/**
	 * Uses the activity captured in onActivityCreated to hide the keyboard before dismissing.
	 */
	public void hideKeyboardAndDismiss() {
		JsonUtils2.hideKeyboard(activity, phoneInput.getWindowToken());
		dismiss();
	}

	@Override
	public void onGuildId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * Does nothing when no stat object was parsed.
	 */
	public void logStat(String key, String data1, String data2, String data3) {
		if (statObject != null) {
			StatHelper.reportWithJson(statObject, key, data1, data2, data3);
		}
	}

	/**
	 * Only hides the keyboard that was opened from the phone field.
	 */
	@Override
	public void onConfirm() {
		JsonUtils2.hideKeyboard(activity, phoneInput.getWindowToken());
	}
	
	/**
	 * Hides code entry while the duplicate dialog shows; UcidVerifyCallback restores it on the
	 * positive choice or dismisses this dialog on the negative one.
	 */
	private void startUcidVerify(int ucid, String userName) {
		verifyCodeLayout.setVisibility(View.GONE);
		new DialogManager().showDuplicateDialog(getActivity(), new UcidVerifyCallback(this, ucid), ucid, userName);
	}
}
