/*
 * Runs requestSystemConfig on its own thread, then calls any registered waiter callback with code
 * -2 and true and clears it.
 */
package unnamed;

final class ConfigRequestThread extends Thread {
    ConfigRequestThread(String threadName) {
        super(threadName);
    }

    @Override
    public void run() {
        SystemConfigController.requestSystemConfig();

        if (SystemConfigController.configCallback != null) {
            SystemConfigController.configCallback.onResult(-2, true);
            SystemConfigController.configCallback = null;
        }
    }
}
