/*
 * Password change screen for a guild: the user enters the current password, a new one and a
 * confirmation, each capped at 12 characters and masked unless the show-passwords check is on.
 * Text watchers set three package-visible flags at six or more characters, and updateSubmitState
 * enables the submit button only when all three are set. Validators check length on the first two
 * fields and cross-check new against confirmation in both directions, feeding prompts into two
 * error views. Submitting sends the current and new passwords with the guild id from the extras;
 * the result either closes the screen or shows an error.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

public class SetGuildPasswordFragment extends BaseFragment4 implements View.OnClickListener, RequestManager.RequestListener, MessageListener{
    private Context context;
    private ScrollView scrollView;
    private ClearEditText passwordInput, newPasswordInput, confirmPasswordInput ;
    /**
     * passwordError is bound to the new-password error view and confirmError to the other error
     * view; validators write their prompts into them.
     */
    private TextView passwordError, confirmError;
    /**
     * Set by the text watchers; all three true is the only state in which submit is enabled.
     */
    boolean passwordValid = false, newPasswordValid = false, confirmValid = false;
    /**
     * Package-visible so PasswordVisibilityToggle can flip it.
     */
    CheckedTextView showPasswordCheck;
    private Button submitButton;
    /**
     * Stays 0 when the fragment has no extras.
     */
    private long guildId;

    @Override
    public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        // Builds views only on the first call; later calls reuse rootView and keep the listeners
        // already attached.
        if (rootView == null) {
            context = getBaseActivity();
            rootView = inflater.inflate(R.layout.fragment_guildinfo_setpassword,
                    null);

            findView(R.id.container_close_btn).setOnClickListener(this);
            TextView menuBtn = (TextView)findView(R.id.save_textview);
            menuBtn.setText(getResources().getString(R.string.guild_save_btn_text));
            menuBtn.setOnClickListener(this);
            scrollView = (ScrollView) findView(R.id.scrollView);

            findView(R.id.list_show_history).setOnClickListener(this);
            TextView helpView = (TextView)rootView.findViewById(R.id.help_textview);
			// Underlines the help text, which opens the help dialog when clicked.
			helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			helpView.setOnClickListener(this);
            // ******************** inputs and validators begin ********************
            // input fields
            passwordInput = (ClearEditText) findView(R.id.password_edit_text);
            passwordInput.setHint(R.string.guild_set_password_hint);
            passwordInput.setMaxLength(12);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setDigitsKeyListener();
            // The watcher sets passwordValid; the length checker added next sends its prompts to
            // the confirm error view through FirstFieldValidator.
            passwordInput.setOnTextChangeListener(new FirstPasswordWatcher(this));
			// set validators
			// first password input
			passwordInput.addValidator(InputCheckers.createPasswordLengthChecker(new FirstFieldValidator(this)));


            newPasswordInput = (ClearEditText) findView(R.id.new_password_edit_text);
            newPasswordInput.setHint(R.string.guild_set_new_password_hint);
            newPasswordInput.setMaxLength(12);
            newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordInput.setDigitsKeyListener();
            newPasswordInput.setOnTextChangeListener(new NewPasswordWatcher(this));
            // new password input, length only
            newPasswordInput.addValidator(InputCheckers.createPasswordLengthChecker(new NewFieldValidator(this)));

            confirmPasswordInput = (ClearEditText) findView(R.id.confirm_password_edit_text);
            confirmPasswordInput.setHint(R.string.guild_set_password_confirm_hint);
            confirmPasswordInput.setMaxLength(12);
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInput.setDigitsKeyListener();
            // The two match checkers added next come after both fields exist, since each
            // references the other field; the new-password field then holds a length validator and
            // a match validator.
            confirmPasswordInput.setOnTextChangeListener(new ConfirmPasswordWatcher(this));
            // confirm password input, must match the new password
            confirmPasswordInput.addValidator(InputCheckers.createMatchChecker(newPasswordInput, new ConfirmFieldValidator(this)));
            // new password input, must match the confirmation
            newPasswordInput.addValidator(InputCheckers.createMatchChecker(confirmPasswordInput, new RepeatFieldValidator(this)));

            showPasswordCheck = (CheckedTextView) rootView.findViewById(R.id.show_passwords_check);
            showPasswordCheck.setOnClickListener(new PasswordVisibilityToggle(this));
            // Applies the initial check state so the fields start masked or shown to match it;
            // must run after all three inputs are assigned.
            updatePasswordVisibility();

            // error views
            passwordError = (TextView)findView(R.id.new_password_error_view);
            passwordError.setText(R.string.guild_set_password_error);
            // Both error views start hidden and appear only on a validator prompt or a failed
            // submit.
            passwordError.setVisibility(View.GONE);
            confirmError = (TextView)findView(R.id.password_error_view);
            confirmError.setText(R.string.guild_set_password_match_fail);
            confirmError.setVisibility(View.GONE);
            // ******************** inputs and validators end ********************

			submitButton = (Button)findView(R.id.bottom_submit_btn);
			// Starts in its layout state; updateSubmitState changes it on the first text change.
			submitButton.setOnClickListener(this);

			loadGuildIdFromExtras();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Checked shows plain text through HideReturnsTransformationMethod; unchecked masks all three
	 * fields with PasswordTransformationMethod.
	 */
	final void updatePasswordVisibility() {
        if (showPasswordCheck.isChecked()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 从extras中加载公会id
     */
    private void loadGuildIdFromExtras() {
        // Without extras, guildId keeps its default of 0.
        Bundle extras = getExtras();
        if (extras != null) {
            guildId = extras.getLong("guildId");
        }
    }

	void showConfirmError(CharSequence error) {
        if (confirmError != null) {
            confirmError.setText(error);
            confirmError.setVisibility(View.VISIBLE);
        }
    }

    final void hideConfirmError() {
        if (confirmError != null) {
            confirmError.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the view with whatever text it last held: the default error text, or the latest
     * validator prompt.
     */
    private void showPasswordErrorView() {
        if (passwordError != null) {
            passwordError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the default text with the validator's prompt before showing it.
     */
    void showPasswordError(CharSequence prompt) {
        if (passwordError != null) {
            passwordError.setText(prompt);
            passwordError.setVisibility(View.VISIBLE);
        }
    }

    final void hidePasswordError() {
        if (passwordError != null) {
            passwordError.setVisibility(View.GONE);
        }
    }

    /**
     * 清空密码输入框
     */
    private void clearPasswordInput() {
        // Only the current-password field is cleared; used when the server answers with status
        // 5002650.
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /**
     * 提交修改密码
     */
    private void submitPasswordChange() {
        // All three validators must pass; if any fails, the method returns without sending.
        if (passwordInput.isValid() && newPasswordInput.isValid() && confirmPasswordInput.isValid()) {
            String password = passwordInput.getText();
            String newPassword = newPasswordInput.getText();
            String confirmPassword = confirmPasswordInput.getText();
            // An empty current password or a mismatch between new and confirmation shows the
            // password error view instead; for example "123456" against "123465" sends nothing.
            if (!TextUtils.isEmpty(password) && newPassword.equals(confirmPassword)) {
                hideConfirmError();
                hidePasswordError();
                // The loading view stays up until onRequestFinished or onRequestError hides it.
                showProgress();
                app.getRequestManager().execute(ApiRequestFactory.createUpdatePasswordRequest(guildId, password, newPassword),
                        this);
            } else {
                showPasswordErrorView();
            }
        }
    }

    final void updateSubmitState() {
        // With the 12-character cap, each field must hold 6 to 12 characters for the button to
        // enable.
        if (passwordValid && newPasswordValid && confirmValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

	@Override
	public void onClick(View v) {
            // Every click first hides the keyboard and clears focus from the scroll view.
            resetFocus();
            switch (v.getId()) {
                case R.id.container_close_btn:
                    // 编辑框失去焦点
                    JsonUtils2.hideSoftInput(context, confirmPasswordInput.getWindowToken());
                    goBack();
                    break;
                case R.id.save_textview:
                    // The save button only resets the screen to the top through onInit.
                    onInit();
                    break;
                case R.id.bottom_submit_btn:
                    JsonUtils2.hideSoftInput(context, confirmPasswordInput.getWindowToken());
                    submitPasswordChange();
                    break;
                case R.id.help_textview:
                    showHelpDialog();
                    break;
                default:
                    break;
            }
	}

    private void resetFocus() {
        hideKeyboard();
        scrollView.clearFocus();
    }

    private void showHelpDialog() {
        new CustomDialog.Builder(getBaseActivity())
                .setTitle(app.getString(R.string.prompt))
                .setCloseButtonVisible(true)
                .setMessage(app.getString(R.string.guild_join_no_permission_message))
                .clearPositiveButton(false)
                .setNegativeButton(app.getString(R.string.i_know))
                .setNegativeListener(new EmptyDialogCallback(this)).create().show();
    }

	/**
	 * Ignores every message.
	 */
	@Override
	public void onReceiveMessage(Message3 eventMessage) {

	}

	@Override
	public void onInit() {
		super.onInit();
        scrollView.scrollTo(0, 0);
	}

	/************************ begin request flow ********************************/
	
	private void showProgress() {
		showLoading(R.string.guild_api_set_password_loading, true);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Hidden before the view checks so the loading view is cleared even when the result is
		// dropped.
		hideLoading();
		// A success result is dropped if the view is gone or isAdded() returns false.
		if (rootView != null && isAdded()) {
			switch (request.getRequestType()) {
			case 50040:
				// Success shows a toast and leaves the screen.
				app.showToast(context.getResources().getString(R.string.guild_modify_password_success));
				goBack();
				break;
			default:
				break;
			}
		}		
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String serverMessage) {
		hideLoading();
		switch (request.getRequestType()) {
		case 50040:	
			// Falls back to a generic text when the resolver returns an empty message.
			String message = ErrorMessages.resolveMessage(statusCode, serverMessage);
		    if (TextUtils.isEmpty(message)) {
		        message = app.getString(R.string.operation_fail_prompt);
		    }
		    app.showToast(message);
            // Status 5002650 also shows the mismatch message in the confirm error view and empties
            // the current-password field.
            if (statusCode == 5002650) {
                showConfirmError(app.getString(R.string.guild_set_password_match_fail));
                clearPasswordInput();
            }
			break;
		default:
			break;
		}
	}
	
	/************************ end request flow ********************************/

}
