/*
 * Feedback screen where the user types a message and an optional email. Send submits them, with
 * the device model, as a report request through the app's RequestManager. The send button is
 * enabled only while the content field is non-empty. Before a progress dialog appears, send checks
 * the network, a 512-character limit and the email format. Finished and error callbacks for
 * request type 1901 both go to handleSubmitResult, which reads a success flag, toasts the outcome
 * and dismisses the dialog. The email is saved to preferences in onDestroyView and restored when
 * the view is next built.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

public class FeedbackFragment extends LoadTimeFragment implements TextWatcher,View.OnClickListener,RequestManager.RequestListener {
    
	private EditText contentInput, emailInput;
	private Button sendButton;
	
	private String feedbackText;
	private String emailText;
	
	/**
	 * Created on the first showProgress and reused afterwards. handleSubmitResult dismisses it.
	 */
	private LoadingDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated and wired only once, while rootView is null.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
			initViews();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initViews(){
		
		findView(R.id.btn_back).setOnClickListener(this);
		((TextView)findView(R.id.tv_title)).setText("意见反馈");
		// 发送
		sendButton = (Button) findView(R.id.btn_send);
		sendButton.setOnClickListener(this);
		// 内容
		contentInput = (EditText) findView(R.id.et_content);
		contentInput.addTextChangedListener(this);
		// 邮箱
		emailInput = (EditText) findView(R.id.et_email);
		// Restores the email that onDestroyView last saved.
		emailInput.setText(app.getPreferences()
				.getString("pref_key_feedback_email", ""));
		contentInput.requestFocus();
		// Setting empty text fires onTextChanged through the watcher added above, which disables
		// send until content is typed.
		contentInput.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_send:
			// The network check comes first, so when offline neither validation nor the stat below
			// runs.
			if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
				app.showAnimationsToast("网络已断开,反馈提交失败", null, 0, Toast.LENGTH_SHORT);
				return;
			}
			feedbackText = contentInput.getText().toString();
			emailText = emailInput.getText().toString();
			// length counts UTF-16 chars, so 512 passes and 513 is rejected.
			if (feedbackText.length() > 512) {
				app.showAnimationsToast("最多可以输入512字", null,
						0, Toast.LENGTH_SHORT);
			} else {
				// An empty email is allowed; a non-empty one must pass JsonUtils2.isEmail.
				if(!"".equals(emailText)&&!JsonUtils2.isEmail(emailText)){
					app.showAnimationsToast("输入的Email格式不正确", null,
							0, Toast.LENGTH_SHORT);
				}else {
					if(!"".equals(emailText)){
						showProgress("正在提交反馈...");
						submitFeedback();
					}else {
						showProgress("正在提交反馈...");
						submitFeedback();
					}
				}
			}
			// Counted on every tap that passes the network check, whether or not validation
			// succeeded.
			StatManager.getInstance().incrementCount("btn_commit`gd_sz_yjfk``");
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the s argument.
		feedbackText = contentInput.getText().toString();
		if (feedbackText == null || "".equals(feedbackText)) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onDestroyView() {
		// commit writes the email synchronously before the view is torn down, and initViews
		// restores it later.
		BrivoViaClientApplication
		.getAppInstance()
		.getPreferences()
		.edit()
		.putString("pref_key_feedback_email",
				emailInput.getText().toString()).commit();
		InputMethodManager imm = (InputMethodManager) app
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard tied to the content field's window.
		imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
		contentInput.removeTextChangedListener(this);
		sendButton.setOnClickListener(null);
		findView(R.id.btn_back).setOnClickListener(null);
		super.onDestroyView();
	}
	

	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog =  new LoadingDialog(getBaseActivity());
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	public void goBack() {
		super.goBack();
		// After the base goBack, the message pump asks the sliding menu to rebound.
		messagePump.sendMessage(Message3.MessageType.SLIDING_MENU_REBOUND, null, 3);
	}

	private void submitFeedback() {
		// Feedback text and model pass through JsonUtils2.encode; the email is sent as typed.
		Request request = ApiRequestFactory.createReportRequest(JsonUtils2.encode(feedbackText), emailText,JsonUtils2.encode(Build.MODEL));
		app.getRequestManager().execute(request, this);
	}
	
	private void handleSubmitResult(final Bundle bundle) {
		try {
			boolean isSubmitSuccess = false;
			if (bundle != null) {
				// A null bundle, which the error path can pass, counts as failure.
				isSubmitSuccess = bundle.getBoolean(SubmitFeedbackOperation.submitFeedbackAction, false);
			}
			
			if (isSubmitSuccess) { // 反馈并且发送成功
				app.showAnimationsToast(
						"反馈提交成功", null,
						0, Toast.LENGTH_SHORT);
				// Clearing the content on success also disables send through onTextChanged.
				contentInput.setText("");
				goBack();
			} else { // 反馈并且发送失败
				app.showAnimationsToast(
						"反馈提交失败", null,
						0, Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			Logger.error(e);
			app.showAnimationsToast(
					"反馈提交失败", null,
					0, Toast.LENGTH_SHORT);
		}
		// Runs after every outcome, including exceptions. Submissions in onClick call showProgress
		// first, so the dialog already exists.
		progressDialog.dismiss();
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		// Only request type 1901 is handled; other types are ignored.
		case 1901:
			handleSubmitResult(resultData);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
		switch (request.getRequestType()) {
		// Errors share the result path, and the bundle's flag decides which toast is shown.
		case 1901:
			handleSubmitResult(resultData);
			break;
		default:
			break;
		}
	}

}
