/*
 * Two input checks that report problems as toasts through the application instance.
 * checkEditTextNotEmpty trims the field's text and, when StringUtils judges it blank, shows the
 * given string resource and returns false. checkNetworkAndInput shows a no-network toast, or else
 * a message resolved from the error code and message, falling back to the default message.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import app.velritia.cn.app.BrivoViaClientApplication;

public class ValidationUtils {
    public static boolean checkEditTextNotEmpty(EditText editText, int toastResId) {
        boolean validate = true;
        String s = editText.getText().toString().trim();
        if (StringUtils.isBlank(s)) {
            BrivoViaClientApplication.getAppInstance().showToastRes(toastResId);
            validate = false;
        }
        return validate;
    }

    public static boolean checkNetworkAndInput(int errorCode, String errorMessage, String defaultMessage) {
        boolean validate = true;
        // With no network the result stays true; false comes only from the fallback branch where
        // no message was resolved.
        if(NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE){
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.net_un_access);
        } else {
            String toastMsg = ErrorMessages.resolveMessage(errorCode, errorMessage);
            if (!TextUtils.isEmpty(toastMsg)) {
                BrivoViaClientApplication.getAppInstance().showToast(toastMsg);
            } else {
                BrivoViaClientApplication.getAppInstance().showToast(defaultMessage);
                validate = false;
            }
        }
        return validate;
    }
}
