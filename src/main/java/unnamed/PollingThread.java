/*
 * Named background thread that repeatedly calls postSdcardSize on the app and sleeps
 * checkSizeInterval ms between calls while isSizeCheckPending stays true. Exceptions are logged
 * and the loop goes on.
 */
package unnamed;

import android.os.SystemClock;

import app.velritia.cn.app.BrivoViaClientApplication;

public class PollingThread extends Thread {
    final BrivoViaClientApplication app;

    public PollingThread(BrivoViaClientApplication app, String name) {
        super(name);
        this.app = app;
    }

    @Override
    public void run() {
        while (BrivoViaClientApplication.isSizeCheckPending(app)) {
            try {
                app.postSdcardSize();
                SystemClock.sleep(app.checkSizeInterval.intValue());
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }
}
