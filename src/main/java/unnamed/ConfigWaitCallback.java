/*
 * Wakes one thread blocked on the shared configLock in waitForSystemConfig, ignoring the code and
 * data it receives.
 */
package unnamed;

final class ConfigWaitCallback implements Callback<Boolean> {

    @Override
    public void onResult(Integer code, Boolean data) {
        synchronized (SystemConfigController.configLock) {
            SystemConfigController.configLock.notify();
        }
    }
}
