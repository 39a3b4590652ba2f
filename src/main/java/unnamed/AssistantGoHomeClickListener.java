/*
 * Click handler that records a stat event and then opens MainActivity from the assistant,
 * forwarding the assistant's launch extras unless it was relaunched from history.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.velritia.cn.activity.AssistantActivity;
import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

public class AssistantGoHomeClickListener implements View.OnClickListener {
    final AssistantActivity activity;

    public AssistantGoHomeClickListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored last-open time defaults to now when the preference is absent, so a missing
        // value counts as today and puts 1 in the stat key.
        boolean newUser = JsonUtils2.isToday(BrivoViaClientApplication.getAppInstance().getPreferences().getLong("pref_last_open_client", System.currentTimeMillis()));
        // Key fields are backtick-separated: the event name, a fixed tag, the game package name,
        // then 1 or 0 from the isToday check.
        StatManager.getInstance().incrementCount("btn_gobackninegame`glzs`" + AssistantActivity.getGamePackageName(this.activity) + "`" + (newUser ? 1 : 0));
        Intent intent = new Intent(this.activity, MainActivity.class);
        Intent launchIntent = this.activity.getIntent();
        // Only forward the extras when the activity was not launched from history
        if ((launchIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            intent.putExtras(launchIntent);
        }
        this.activity.startActivity(intent);
    }
}
