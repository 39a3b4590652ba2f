/*
 * Lets the user type a password twice, checks it locally, and submits it through
 * SetPasswordCallback once the guild id is fetched. The action button does two jobs: it submits
 * while passwordSet is false, and it leaves the screen after showSetSuccess sets that flag. A
 * loading dialog covers the wait and is cancelled whichever way the request ends.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * Screen for setting a guild password. Request results come back through onRequestFinished and onRequestError,
 * with this fragment as the listener.
 */
public class SetPasswordFragment extends BaseFragment2 implements View.OnClickListener, RequestManager.RequestListener {

    EditText passwordInput;
    private LinearLayout firstInputLayout;
    private EditText confirmInput;
    private LinearLayout secondInputLayout;
    private Button actionButton;
    private LoadingDialog loadingDialog;
    private TextView titleView;
    /**
     * Starts false and becomes true only after request 50040 reports success; it decides whether
     * the action button submits or leaves.
     */
    private boolean passwordSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        onInit();

        View rootView = inflater.inflate(R.layout.fragment_set_password, null);

        rootView.findViewById(R.id.header_back_btn).setOnClickListener(this);

        TextView titleText = (TextView) rootView.findViewById(R.id.header_title);
        titleText.setText(getString(R.string.gl_message_set_password));

        titleView = (TextView) rootView.findViewById(R.id.title_tip);
        passwordInput = (EditText) rootView.findViewById(R.id.input_password);
        firstInputLayout = (LinearLayout) rootView.findViewById(R.id.first_input_layout);
        confirmInput = (EditText) rootView.findViewById(R.id.input_confirm_password);
        secondInputLayout = (LinearLayout) rootView.findViewById(R.id.second_input_layout);
        actionButton = (Button) rootView.findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        loadingDialog = UiHelper.createLoadingDialog(getActivity(), "正在验证密码...");

        // Reset on each view creation so that a rebuilt view starts in the submit state.
        passwordSet = false;

        // The keyboard opens 500 ms later from a posted runnable, which first checks that the
        // activity still exists.
        passwordInput.postDelayed(new ShowKeyboardRunnable2(this), 500l);

        return rootView;
    }

    private void submitPassword() {
        final String password = passwordInput.getText().toString();
        final String confirmPassword = confirmInput.getText().toString();

        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(confirmPassword)) {
            app.showToast("密码不能为空");
            return;
        }

        // Both entries must be 6 to 12 characters long. For example, a 5-character password is
        // rejected here even when both entries match, and the match check below runs only once the
        // lengths pass.
        if (password.length() < 6 || password.length() > 12 || confirmPassword.length() < 6 || confirmPassword.length() > 12) {
            app.showToast("密码长度要求6到12位");
            return;
        }

        if (!StringUtils.isEqual(password, confirmPassword)) {
            app.showToast("两次输入的密码不一致，请重新输入");
            return;
        }

        // Shown before the guild id is fetched, and cancelled in both request callbacks.
        loadingDialog.show();

        GuildManager.getInstance().fetchGuildId(new SetPasswordCallback(this, password));
    }

    /**
     * Hides both inputs and turns the action button into a dismiss button; passwordSet makes the
     * next click leave instead of submitting again.
     */
    private void showSetSuccess() {
        firstInputLayout.setVisibility(View.GONE);
        secondInputLayout.setVisibility(View.GONE);
        titleView.setText("设置成功，请牢记您的管理密码，不要轻易告知陌生人~");
        actionButton.setText("我知道了");
        passwordSet = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_btn:
                // Hides the keyboard, which the delayed runnable may have opened, using the
                // password field's window token before going back.
                JsonUtils2.hideKeyboard(getActivity(), passwordInput.getWindowToken());
                goBack();
                break;

            case R.id.btn_action:
                if (passwordSet) {
                    goBack();
                    // After leaving, an event bus message announces success with 2 as its payload.
                    app.getEventBus().sendMessage(Message3.MessageType.GUILD_PASSWORD_SET_SUCESS, 2);
                } else {
                    submitPassword();
                }
                break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle data) {
        // The dialog is cancelled before the type is checked, so any finished request closes it.
        UiHelper.cancelDialog(loadingDialog);
        switch (request.getRequestType()) {
            case 50040:
                int code = data.getInt("code");
                String msg = data.getString("msg");
                // Only code 2000000 counts as success. Any other code shows the server message and
                // leaves the inputs in place for another try.
                if (code == 2000000) {
                    showSetSuccess();
                    app.showToast("密码设置成功");
                } else {
                    app.showToast(msg);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle data, int errorCode, int subCode, String errMsg) {
        UiHelper.cancelDialog(loadingDialog);
        // resolveMessage picks the text from the error code and message; nothing is shown when the
        // result is null or empty.
        String message = ErrorMessages.resolveMessage(errorCode, errMsg);
        if (!TextUtils.isEmpty(message)) {
            app.showToast(message);
        }
    }
}
