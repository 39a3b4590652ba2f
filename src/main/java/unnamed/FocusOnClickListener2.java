/*
 * Gives focus to the post editor's content field whenever the attached view is clicked, without
 * changing the keyboard.
 */
package unnamed;

import android.view.View;

class FocusOnClickListener2 implements View.OnClickListener {
    final PostEditorFragment host;

    FocusOnClickListener2(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.contentEdit.requestFocus();
    }
}
