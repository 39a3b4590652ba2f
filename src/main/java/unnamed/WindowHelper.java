package unnamed;

import android.view.View;

/**
 * Window set-up shared by the full-screen activities.
 */
public class WindowHelper {

	/** the activity's layout covers the whole window, so the window background is not drawn */
	public static void setupDecorView(View decorView) {
		decorView.setBackgroundDrawable(null);
	}
}
