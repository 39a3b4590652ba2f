package unnamed;

import android.content.SharedPreferences;

/**
 * The app's preferences as the main (UI) process reads and writes them.
 */
public class MainPreferences extends CorePreferences {

	public MainPreferences(SharedPreferences prefs) {
		super(prefs);
	}
}
