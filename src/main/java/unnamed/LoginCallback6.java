/*
 * Drives a login request for a register-or-login page. It shows the loading dialog when the
 * request starts and dismisses it when it finishes. On the result, it reports the outcome with a
 * toast and tells AccountManager about the new login state, passing the request's login type.
 */
package unnamed;

class LoginCallback6 implements RequestCallback2<ApiResponse, LoginRequest>
{
    final RegisterLoginFragment owner;
    
    final LoadingDialog loadingDialog;
    
    LoginCallback6( RegisterLoginFragment owner, LoadingDialog loadingDialog )
    {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }
    
    @Override
    public void onFinish()
    {
        UiHelper.dismissDialog( this.loadingDialog );
    }
    
    @Override
    public void onStart()
    {
        // Showing is posted through TaskExecutor rather than done inline.
        TaskExecutor.post( new ShowDialogTask( this.loadingDialog ) );
    }
    
    @Override
    public void onResult( ApiResponse response, LoginRequest request )
    {
        if ( response.isSuccess() )
        {
            ToastUtil.showMessageWithLevel("\u767b\u5f55\u6210\u529f", ToastUtil.Level.SUCCESS);

            LoginManager.setLoginOk( false );

            // The flag is cleared before goBack, so the owner's isAvailable-style check reads
            // false while it leaves.
            owner.backEnabled = false;
            this.owner.goBack();
            AccountManager.getInstance().notifyAccountStateChanged( LoginEnums.LoginState.LOGINED, request.getLoginType() );
        }
        else
        // login failed
        {
            // Codes 13 and 12 show the server's message, 101 shows a fixed text, and any other
            // code falls back to the server's message.
            if ( response.getCode() == 13 )
            {
                ToastUtil.showMessage( response.getMessage() );
            }
            else
            {
                if ( response.getCode() == 12 )
                {
                    ToastUtil.showMessage( response.getMessage() );
                }
                else if ( response.getCode() == 101 )
                {
                    ToastUtil.showMessage( "\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165" );
                }
                else
                {
                    ToastUtil.showMessage( response != null ? response.getMessage() : "\u767b\u5f55\u8c03\u7528\u5931\u8d25!" );
                }
            }
            // The failure state is sent after the toast whatever the code was.
            AccountManager.getInstance().notifyAccountStateChanged( LoginEnums.LoginState.UNLOGINED, request.getLoginType() );
        }
    }
}
