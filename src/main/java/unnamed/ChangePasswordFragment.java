/*
 * Change-password page where the user enters the current password, a new one and its repeat.
 * submit checks them before calling AccountRequests.requestChangePassword with a
 * ChangePasswordCallback that owns a fresh loading dialog. Submission starts from the submit
 * button or from Enter on the repeat field. The current-password field is prefilled from
 * AccountState.savedPassword when that is not empty, and it gets focus once the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    private EditText confirmPasswordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls keep the same rootView before
        // deferring to the superclass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.uc_game_sdk_change_password_fragment, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        UiHelper.focusInput((EditText) findView(R.id.velritia_old_password_input));
    }

    private void setupViews() {
        ((TextView) findView(R.id.content_title)).setText("修改密码");
        findView(R.id.space_holder).setVisibility(View.INVISIBLE);
        findView(R.id.back_button).setOnClickListener(this);
        findView(R.id.submit_password_button).setOnClickListener(this);
        findView(R.id.forget_password_btn).setOnClickListener(this);
        confirmPasswordInput = (EditText) findView(R.id.velritia_retype_password_input);
        // A view holds one OnKeyListener, so the PasswordKeyListener set at the end of this method
        // replaces this one; both submit on Enter.
        confirmPasswordInput.setOnKeyListener(this);
        // Prefills the old-password field only when a saved password is held.
        if (StringUtils.isNotEmpty(AccountState.savedPassword)) {
            ((EditText) findView(R.id.velritia_old_password_input)).setText(AccountState.savedPassword);
        }
        confirmPasswordInput.setOnKeyListener(new PasswordKeyListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.goBack();
                break;

            case R.id.submit_password_button:
                this.submit();
                break;

            case R.id.forget_password_btn:
                // Hides the keyboard, then opens the forgot-password page through Navigator with
                // the page address as its data.
                UiHelper.hideKeyboard(getBaseActivity().getCurrentFocus());

                FragmentArgs changePasswordArgs = new FragmentArgs();
                changePasswordArgs.data = "https://id.example/security/forgotpassword/index?appId=YOUR_APP_ID";
                Navigator.open(getBaseActivity(), 1041, changePasswordArgs);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the first key-down of Enter submits, so a held key does not send repeated requests;
        // returning false leaves the event unconsumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 &&event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            this.submit();
        }
        return false;
    }

    /**
     * Checks run in this order and stop at the first failure: empty current password, new and
     * repeated text differing, then the length of the new password, then the length of the current
     * one. For example, an empty current password with new "a" and repeat "b" shows only the
     * enter-current-password message.
     */
    final void submit() {
        String oldPassword = ((EditText) findView(R.id.velritia_old_password_input)).getText().toString();
        String newPassword = ((EditText) findView(R.id.velritia_new_password_input)).getText().toString();
        String confirmPassword = ((EditText) findView(R.id.velritia_retype_password_input)).getText().toString();
        if (oldPassword.length() == 0) {
            ToastUtil.showMessage("请输入当前密码");
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showMessage("新密码两次输入不一致");
        } else if (!UiHelper.validatePasswordLength(newPassword)) {
            ToastUtil.showMessage("新密码要求6~20位之间");
        } else if (!UiHelper.validatePasswordLength(oldPassword)) {
            ToastUtil.showMessage("旧密码要求6~20位之间");
        } else {
            // A new loading dialog is made for each submission and handed to the callback, which
            // shows it on start and cancels it on finish.
            LoadingDialog dialog = UiHelper.createLoadingDialog(getBaseActivity(), "正在提交请求...");
            AccountRequests.requestChangePassword(oldPassword, newPassword, new ChangePasswordCallback(this, dialog));
        }
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }
}
