/*
 * Click handler with the same effect as the back listener: any click calls
 * AssistantActivity.closeAssistant on the stored activity.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.activity.AssistantActivity;

public class AssistantDismissClickListener implements View.OnClickListener {
    final AssistantActivity activity;

    public AssistantDismissClickListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AssistantActivity.closeAssistant(this.activity);
    }
}
