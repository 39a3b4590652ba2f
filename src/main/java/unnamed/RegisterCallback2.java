/*
 * Handles the result of a sign-up request. It wraps a loading dialog around the call and, on
 * success, opens the next screen with the new ucid and the password. On failure it either reveals
 * the captcha row and loads a captcha, or shows an error toast. The captcha loader is created on
 * every failure but used only for codes 13 and 12.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback2 implements RequestCallback2<ApiResponse, LoginRequest>
{
    final RegisterFragment2 fragment;
    
    final LoadingDialog loadingDialog;
    
    /**
     * The password as typed on the form, kept so it can be forwarded after a successful sign-up.
     */
    final String password;
    
    RegisterCallback2( RegisterFragment2 fragment, LoadingDialog loadingDialog, String password )
    {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.password = password;
    }
    
    @Override
    public void onFinish()
    {
        // onStart shows the loading dialog and onFinish dismisses it.
        UiHelper.dismissDialog( this.loadingDialog );
    }
    
    @Override
    public void onStart()
    {
        TaskExecutor.post( new ShowDialogTask( this.loadingDialog ) );
    }
    
    @Override
    public void onResult( ApiResponse response, LoginRequest request )
    {
        if ( response.isSuccess() )
        {
            // optString returns an empty string when the response data has no ucid.
            String ucid = response.getData().optString( "ucid" );
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put( "ucid", ucid );
                jsonObject.put( "password", this.password );
            }
            catch ( JSONException e )
            {
                // If a put fails, the JSON sent on is missing that field.
                e.printStackTrace();
            }

            FragmentArgs fragmentArgs = new FragmentArgs();
            fragmentArgs.data = jsonObject.toString();
            // Navigation is skipped when the fragment is no longer attached to an activity.
            if ( this.fragment.getActivity() != null )
            {
                Navigator.openWithArgs( this.fragment.getActivity(), 1048, fragmentArgs );
            }
        }
        else
        {
            // The captcha extra info is the device id and the app identifier joined by an
            // underscore.
            String extraInfo = AccountUtils.getDeviceId() + "_" + AppInfoUtil.getAppIdentifier( this.fragment.app );
            CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher( this.fragment.captchaRow, extraInfo, LoginAction.Reg );
            if ( response.getCode() == 13 || response.getCode() == 12 )// captcha error
            {
                // Revealing the captcha row touches views, so it runs on the main thread; the
                // toast is shown right after posting.
                TaskExecutor.postToMainThread( new RegisterSuccessTask( this, captchaGarnisher, extraInfo ) );

                if ( response.getCode() == 13 )
                {
                    ToastUtil.showMessage( "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01" );
                }
                else
                {
                    ToastUtil.showMessage( "\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef\uff01" );
                }
            }
            else if ( response.getCode() == 101 )// wrong password
            {
                ToastUtil.showMessage( "\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165" );
            }
            else
            {
                ToastUtil.showMessage( response != null ? response.getMessage() : "\u6ce8\u518c\u8c03\u7528\u5931\u8d25!" );
            }
        }
    }
}
