/*
 * When a queued silent install reports false, opens the system installer for the same APK path; a
 * true result does nothing.
 */
package unnamed;

class SilentFallbackCallback implements ObjectCallback {
    final GameInstallManager manager;
    final String path;

    SilentFallbackCallback(GameInstallManager installManager, String path) {
        this.manager = installManager;
        this.path = path;
    }

    @Override
    public void onResult(Object result) {
        boolean success = ((Boolean) result).booleanValue();
        if (!success) {
            PageNavigator.installApkFile(this.manager.app, this.path);
        }
    }
}
