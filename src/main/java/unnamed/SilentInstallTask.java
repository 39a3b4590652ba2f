/*
 * Runs one root shell install for an APK path and reports the outcome to its callback as a
 * Boolean.
 */
package unnamed;

class SilentInstallTask implements Runnable {
    final GameInstallManager manager;
    final String path;
    final ObjectCallback callback;

    SilentInstallTask(GameInstallManager gameInstallManager, String path, ObjectCallback callback) {
        this.manager = gameInstallManager;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean installed = false;
        try {
            // Any exception is logged and reported as false, and the finally block makes sure the
            // callback runs on every path.
            installed = ShellExecutor.installSilently(this.path);
        } catch (Exception e) {
            Logger.error("Pkg#silentInstallByPath Exception:" + e);
        } finally {
            callback.onResult(Boolean.valueOf(installed));
        }
    }
}
