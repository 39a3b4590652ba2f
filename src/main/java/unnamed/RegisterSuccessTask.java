/*
 * Runs on the main thread after a captcha error during sign-up. It hides the success tip, relabels
 * the register button, shows the captcha row and loads a captcha image.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class RegisterSuccessTask implements Runnable
{
    final RegisterCallback2 callback;
    
    final CaptchaGarnisher captchaGarnisher;
    
    final String extraInfo;
    
    RegisterSuccessTask( RegisterCallback2 callback, CaptchaGarnisher captchaGarnisher, String extraInfo )
    {
        this.callback = callback;
        this.captchaGarnisher = captchaGarnisher;
        this.extraInfo = extraInfo;
    }
    
    @Override
    public void run()
    {
        this.callback.fragment.findView( R.id.register_success_tip ).setVisibility( View.GONE );
        ( (Button) this.callback.fragment.findView( R.id.login_register_btn ) ).setText( R.string.account_login_reg_login_btn );
        
        // Once visible, register demands a non-empty captcha on every later attempt.
        this.callback.fragment.captchaRow.setVisibility( View.VISIBLE );
        
        // extraInfo is the same string that was built into the CaptchaGarnisher in
        // RegisterCallback2.
        this.captchaGarnisher.loadCaptcha( this.extraInfo, null );
    }
}
