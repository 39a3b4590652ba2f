/*
 * Click handler for tag buttons: the view's String tag names the tag, which is marked selected and
 * restyled on first click and then opened.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import app.velritia.cn.activity.AssistantActivity;

public class AssistantTagClickListener implements View.OnClickListener {
    final AssistantActivity activity;

    public AssistantTagClickListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view must carry a String tag and, to be restyled, must be a Button; other types
        // throw ClassCastException.
        String tag = (String) v.getTag();
        if (tag != null && !"".equals(tag)) {
            // Highlight the tag button the first time it gets selected
            if (!AssistantActivity.getSelectedTags(this.activity).has(tag)) {
                AssistantActivity.markTagSelected(this.activity, tag);
                v.setBackgroundResource(AssistantActivity.getSelectedTagBackground(this.activity));
                ((Button) v).setTextColor(AssistantActivity.getSelectedTagTextColor(this.activity));
            }
            // Opening runs on every click with a non-empty tag, including already selected ones;
            // only the restyling is skipped for those.
            AssistantActivity.openTag(this.activity, tag, true);
        }
    }
}
