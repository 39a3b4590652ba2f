/*
 * Click handler that closes the stored assistant activity by calling the static closeAssistant
 * helper, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.activity.AssistantActivity;

public class AssistantBackClickListener implements View.OnClickListener {
    final AssistantActivity activity;

    public AssistantBackClickListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AssistantActivity.closeAssistant(this.activity);
    }
}
