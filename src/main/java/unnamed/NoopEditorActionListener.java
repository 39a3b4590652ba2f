/*
 * Editor action listener that returns false for every action, so the EditText keeps its default
 * handling of the action key.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

class NoopEditorActionListener implements TextView.OnEditorActionListener {

    final ChatViewsHandler handler;

    NoopEditorActionListener(ChatViewsHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return false;
    }
}
