/*
 * Converts dp to pixels using a cached screen density, and shows, toggles or hides the soft
 * keyboard through InputMethodManager. Keyboard calls must run with a Context that provides the
 * input method service.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class InputUtil {

    public static int dipToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28 px.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }
    /**
     * -1 means not yet read. The first Context's density is then kept for the life of the process,
     * so later display changes are not picked up.
     */
    private static float density = -1.0f;

    public static float getDensity(Context context) {
        if (density == -1.0f) {
            DisplayMetrics metaData = context.getResources()
                    .getDisplayMetrics();
            density = metaData.density;
        }
        return density;
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager inputMgr = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    
    public static void showKeyboard(Context context, View focusView) {
    	InputMethodManager mgr = (InputMethodManager) context
    			.getSystemService(Context.INPUT_METHOD_SERVICE);

    	mgr.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns false without asking the manager to hide when it reports no active input.
     */
    public static boolean hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager inputMgr = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()) {
            return inputMgr.hideSoftInputFromWindow(windowToken, 0);
        }
        return false;
    }

    /**
     * Uses the decor view's token, so no focused view is needed. A null activity returns false.
     */
    public static boolean hideKeyboard(Activity activity) {
        if (activity != null) {
            final Window window = activity.getWindow();
            IBinder windowToken = window.getDecorView().getWindowToken();
            InputMethodManager inputMgr = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMgr.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
