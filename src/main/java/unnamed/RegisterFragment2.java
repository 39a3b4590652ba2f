/*
 * Registration page built on a kept root view. initViews wires the header back button, clear
 * button and register button, and hides the captcha row. register validates the form and sends a
 * sign-up request, whose RegisterCallback2 either navigates on success or, for captcha codes,
 * shows the captcha row. Later presses of register must then fill that row. backEnabled is what
 * isAvailable reports and turns false only when the header back button is pressed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RegisterFragment2 extends BaseFragment implements View.OnClickListener
{
    /** Layout params of the root view, put back when the kept view is shown again. */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * The field's text is what register sends as the password.
     */
    EditText usernameInput = null;

    /**
     * Hidden on start and shown by RegisterSuccessTask after a captcha error, which also changes
     * how register validates.
     */
    LinearLayout captchaRow;

    private EditText captchaInput;

    private boolean backEnabled = true;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The inflated root view is kept across view recreation; its first layout params are saved
        // and put back when it is reused.
        if ( this.rootView == null )
        {
            this.rootView = inflater.inflate( R.layout.fragment_register, container, false );
            this.layoutParams = this.rootView.getLayoutParams();
        }
        else if ( this.layoutParams != null )
        {
            this.rootView.setLayoutParams( this.layoutParams );
        }
        return super.onCreateView( inflater, container, savedInstanceState );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        initViews();
    }

    private void initViews()
    {
        ( (TextView) findView( R.id.text_title ) ).setText( R.string.account_reg_by_public_phone_num );
        findView( R.id.header_left_btn ).setOnClickListener( this );
        findView( R.id.username_clear_view ).setOnClickListener( this );
        findView( R.id.login_register_btn ).setOnClickListener( this );
        usernameInput = (EditText) findView( R.id.username_edit );
        usernameInput.setOnKeyListener( new RegisterEnterKeyListener( this ) );

        captchaRow = (LinearLayout) findView( R.id.captcha_layout );
        // Starting hidden means captchaInput.isShown() is false, so the first register call needs
        // no captcha.
        captchaRow.setVisibility( View.GONE );

        captchaInput = (EditText) findView( R.id.captcha_edit );
        captchaInput.setOnKeyListener( new RegisterEnterKeyListener2( this ) );

        // Posted to the main thread so focusing runs after the current layout work.
        TaskExecutor.postToMainThread( new FocusUsernameTask( this ) );
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
        case R.id.header_left_btn:
            // Cleared before goBack so isAvailable reads false from then on.
            backEnabled = false;
            goBack();
            // Leaving while not logged in reports UNLOGINED with login type -1.
            if ( !app.getUserInfo().isLoggedIn() )
            {
                AccountManager.getInstance().notifyAccountStateChanged( LoginEnums.LoginState.UNLOGINED, -1 );
            }
            break;

        case R.id.login_register_btn:
            register();
            break;

        case R.id.username_clear_view:
            usernameInput.setText( "" );
            break;
        }

    }

    final void register()
    {
        // The password is read from usernameInput; the captcha is read even when its row is
        // hidden.
        String password = usernameInput.getText().toString();
        String captcha = captchaInput.getText().toString();

        // Checks run in order: password empty or of invalid length, then a visible but empty
        // captcha, then an attached activity; only the first failing check gives a toast.
        if ( StringUtils.isEmpty( password ) || !UiHelper.validatePasswordLength( password ) )
        {
            ToastUtil.showMessage( "\u5bc6\u7801\u8981\u6c426~20\u4f4d\u4e4b\u95f4" );
        }
        else if ( captchaInput.isShown() && captcha.length() == 0 )
        {
            ToastUtil.showMessage( "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801" );
        }
        else if ( getActivity() != null )
        {
            // With no activity attached, register does nothing at all.
            LoadingDialog loadingDialog = UiHelper.createLoadingDialog( getActivity(), "\u6b63\u5728\u8f7b\u677e\u6ce8\u518c..." );
            // The password is handed to the callback, which forwards it to the login screen on
            // success.
            RequestCallback2<ApiResponse, LoginRequest> callback = new RegisterCallback2( this, loadingDialog, password );
            RegisterForm registerInput = new RegisterForm();
            registerInput.setPassword( password );
            registerInput.setCaptcha( captcha );
            AccountRequests.requestSignUp( registerInput, callback );
        }
    }

    @Override
    public boolean isAvailable()
    {
        return this.backEnabled;
    }

}
