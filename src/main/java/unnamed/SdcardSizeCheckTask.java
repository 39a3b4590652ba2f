/*
 * Runnable queued after a record is removed; it logs a debug line and calls the application's
 * postSdcardSize.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 *重新计算sdcard剩余空间
 */
final class SdcardSizeCheckTask implements Runnable {
    final BrivoViaClientApplication application;

    SdcardSizeCheckTask(BrivoViaClientApplication application) {
        this.application = application;
    }
    @Override
    public void run() {
        Logger.logDebug("Download#check sdcard size");
        application.postSdcardSize();
    }
}
