/*
 * Timeout fallback for recommend data. If the data is not loaded when this runs, it logs the
 * timeout and marks it loaded anyway; otherwise it does nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class RecommendTimeoutTask implements Runnable {
    final BrivoViaClientApplication app;

    public RecommendTimeoutTask(BrivoViaClientApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        if (BrivoViaClientApplication.isRecommendLoaded(app)) {
            return;
        }
        Logger.d("%s handle recommend data timeout", "App#");
        BrivoViaClientApplication.setRecommendLoaded(app, true);
    }
}
