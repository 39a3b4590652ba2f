/*
 * Background half of the clear-cache action: drops the saved search history, measures the cache
 * directories through the fragment, and posts that size to the UI thread for display.
 */
package unnamed;

class CacheClearRunnable implements Runnable {

    final GeneralSettingsFragment fragment;

    CacheClearRunnable(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // SEARCH_HISTORY
        fragment.app.getPreferences().edit().remove("search_history").commit();
        long cacheSize = fragment.calculateCacheSize();
        TaskExecutor.runOnUiThread(new CacheClearDoneRunnable(this, cacheSize));
    }

}
