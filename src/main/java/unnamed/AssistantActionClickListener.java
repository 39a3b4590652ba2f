/*
 * Click handler that, on any click, asks the assistant activity it was built with to reload its
 * content through the static reloadContent helper.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.activity.AssistantActivity;

public class AssistantActionClickListener implements View.OnClickListener {
    final AssistantActivity activity;

    public AssistantActionClickListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AssistantActivity.reloadContent(this.activity);
    }
}
