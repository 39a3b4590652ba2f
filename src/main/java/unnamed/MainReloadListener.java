/*
 * Two-action callback that ignores the first action and, on the second, calls
 * checkNewVersion(false) on the main activity.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

public class MainReloadListener implements ActionCallback2 {

    final MainActivity activity;


    public MainReloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void firstAction() {
    }

    @Override
    public void secondAction() {
        activity.checkNewVersion(false);
    }
}
