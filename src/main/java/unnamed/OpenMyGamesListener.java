/*
 * Click handler for the traffic toast's action. It launches MainActivity with a request extra that
 * asks for the my-games page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.velritia.cn.activity.MainActivity;

class OpenMyGamesListener implements View.OnClickListener {
    final LaunchDialogTask task;

    OpenMyGamesListener(LaunchDialogTask launchDialogTask) {
        this.task = launchDialogTask;
    }

    @Override
    public void onClick(View view) {
        Intent launchIntent = new Intent(this.task.monitor.app, MainActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra("request", "request_jump_to_my_games_page");
        this.task.monitor.app.startActivity(launchIntent);
    }
}
