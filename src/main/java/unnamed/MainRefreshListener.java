/*
 * Two-action callback whose first action does nothing and whose second asks the main activity to
 * check for a new version, passing false.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

public class MainRefreshListener implements ActionCallback2 {

    final MainActivity activity;


    public MainRefreshListener(MainActivity activity) {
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
