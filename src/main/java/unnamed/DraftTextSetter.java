/*
 * Runnable that puts draft text into the chat input. It sets the handler's reply mode, turns the
 * HTML text into a Spannable with link-colored links, fills the EditText and moves the cursor to
 * the end.
 */
package unnamed;

import android.content.res.Resources;
import android.text.Spannable;

class DraftTextSetter implements Runnable {

    final String text;

    final boolean replyMode;

    final ChatViewsHandler handler;

    DraftTextSetter(ChatViewsHandler handler, String text, boolean replyMode) {
        this.handler = handler;
        this.text = text;
        this.replyMode = replyMode;
    }

    @Override
    public void run() {
        // A null draft leaves both the input and the reply mode as they were.
        if (text != null) {
            handler.replyMode = replyMode;
            Resources resources = handler.inputEditText.getResources();
            int linkColor = resources.getColor(R.color.link_blue);
            Spannable content = HtmlLinkUtils.htmlToSpannable(text, linkColor, null);
            handler.inputEditText.setText(content);
            boolean focused = handler.inputEditText.requestFocus();
            // The cursor moves to the end only if the EditText took focus.
            if (focused) {
                handler.inputEditText.setSelection(content.length());
            }
        }
    }
}
