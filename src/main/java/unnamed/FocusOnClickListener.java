package unnamed;

import android.view.View;

/**
 * Any click on the attached view moves focus to the content editor.
 */
class FocusOnClickListener implements View.OnClickListener {
    final ForumPostFragment host;

    FocusOnClickListener(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.contentEdit.requestFocus();
    }
}
