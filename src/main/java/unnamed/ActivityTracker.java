package unnamed;

import android.app.Activity;

/**
 * Counts the app's started activities, so that zero means the app is in the background.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private int startedCount;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    public void onActivityStopped(Activity activity) {
        startedCount--;
    }
}
