package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen prefilled from the "args" JSON passed by the register screen, with keys ucid and
 * password.
 */
public class RegisterLoginFragment extends BaseFragment implements View.OnClickListener
{
    /** Layout params of the root view, put back when the kept view is shown again. */
    private ViewGroup.LayoutParams layoutParams;
    private String password;

    private String ucid;

    boolean backEnabled = true;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The root view is inflated once and kept; when it is reused, the saved layout params are
        // put back on it.
        if ( this.rootView == null )
        {
            this.rootView = inflater.inflate( R.layout.fragment_login, container, false );
            this.layoutParams = this.rootView.getLayoutParams();
        }
        else if ( this.layoutParams != null )
        {
            this.rootView.setLayoutParams( this.layoutParams );
        }
        return super.onCreateView( inflater, container, savedInstanceState );
    }

    private void initViews()
    {
        ( (TextView) this.findView( R.id.text_title ) ).setText( R.string.login_page_title );
        this.findView( R.id.header_left_btn ).setOnClickListener( this );
        this.findView( R.id.login_login_btn ).setOnClickListener( this );
        this.findView( R.id.login_forget_pwd_btn ).setOnClickListener( this );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        initViews();

        Bundle extras = getExtras();
        // Fields are filled only when extras hold an "args" entry.
        if ( extras != null )
        {
            if ( extras.containsKey( "args" ) )
            {
                FragmentArgs fragmentArgs = extras.getParcelable( "args" );
                try
                {
                    // Missing keys read as empty strings through optString; malformed JSON is
                    // logged and nothing is filled.
                    JSONObject jsonObject = new JSONObject( fragmentArgs.data );
                    this.ucid = jsonObject.optString( "ucid" );
                    this.password = jsonObject.optString( "password" );

                    ( (EditText) this.findView( R.id.login_account_input_edit ) ).setText( this.ucid );
                    ( (EditText) this.findView( R.id.login_pwd_input_edit ) ).setText( this.password );
                }
                catch ( JSONException e )
                {
                    Logger.error( e );
                }
            }
        }
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
        case R.id.header_left_btn:
            // Cleared before goBack so isAvailable() already reports false while leaving.
            backEnabled = false;
            goBack();
            // The logged-out state is broadcast only when no account is logged in.
            if ( !app.getUserInfo().isLoggedIn() )
            {
                AccountManager.getInstance().notifyAccountStateChanged( LoginEnums.LoginState.UNLOGINED, -1 );
            }
            break;

        case R.id.login_login_btn:
            // Fields are separated by backticks, e.g. login type 1 gives "btn_signin`1``".
            AccountManager.getInstance().trackEvent( "btn_signin`" + LoginManager.getLoginType() + "``" );
            login();
            break;
        case R.id.login_forget_pwd_btn:
            Navigator.open( getBaseActivity(), 1042 );
            break;
        }
    }

    /**
     * Sends the ucid and password read from the arguments, not the current text of the input
     * fields.
     */
    private void login()
    {
        // An empty ucid or password skips the request silently, with no message.
        if ( this.ucid == null || this.password == null || this.ucid.length() <= 0 || this.password.length() <= 0 )
        {
            return;
        }

        LoadingDialog loadingDialog = UiHelper.createLoadingDialog( getBaseActivity(), "\u6b63\u5728\u8f7b\u677e\u767b\u5f55..." );
        RequestCallback2<ApiResponse, LoginRequest> callback = new LoginCallback6( this, loadingDialog );
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setAccount( this.ucid );
        // Account type, source and login type are fixed for every request, and no captcha is sent.
        loginRequest.setAccountType( 0 );
        loginRequest.setPassword( this.password );
        loginRequest.setRememberPassword( true );
        loginRequest.setAutoLogin( true );
        loginRequest.setCaptcha( null );
        loginRequest.setSource( 0 );
        loginRequest.setLoginType( 0 );
        AccountRequests.requestSignIn( loginRequest, callback );
    }

    @Override
    public boolean isAvailable()
    {
        // Turns false once the back button was pressed or the login succeeded.
        return this.backEnabled;
    }

}
