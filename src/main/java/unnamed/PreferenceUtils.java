/*
 * Opens SharedPreferences either per logged-in account or shared by all accounts, both in
 * multi-process mode.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;

public class PreferenceUtils {

    public static SharedPreferences getAccountPreferences(Context context) {
        // The file name includes the user id, so each account has its own store; a uid of 0 or
        // less returns null, which callers must check for.
        long uid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        if (uid <= 0) {
            Logger.w("Cannot get account relative preference without login on IM Service");
            return null;
        }
        return context.getSharedPreferences("brivovia_im_" + uid, Context.MODE_MULTI_PROCESS);
    }

    public static SharedPreferences getGlobalPreferences(Context context) {
        return context.getSharedPreferences("brivovia_im", Context.MODE_MULTI_PROCESS);
    }
}
