/*
 * Confirm callback for one fixed game id: confirming launches the detail page and increments a
 * stat counter, while declining sends a game-detail request that takes the activity along.
 */
package unnamed;

import app.velritia.cn.activity.MessageBoxActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

public class GameDetailChoiceListener implements ConfirmDialog2.ConfirmCallback {

    final MessageBoxActivity activity;

    public GameDetailChoiceListener(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(boolean dontShowAgain) {
        MessageBoxActivity.launchGsfDetail(activity);
        // The counter key joins its fields with backticks and ends with a trailing backtick.
        StatManager.getInstance().incrementCount("detail_game`ggkjdhk`504484`");
    }

    @Override
    public void onNegative(boolean dontShowAgain) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createGameDetailRequest(String.valueOf("504484")), activity);
    }
}
