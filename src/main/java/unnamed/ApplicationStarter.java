/*
 * Runnable that calls the application's ensureInitialized on whatever thread runs it.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class ApplicationStarter implements Runnable {
    final BrivoViaClientApplication app;

    public ApplicationStarter(BrivoViaClientApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.ensureInitialized();
    }
}
