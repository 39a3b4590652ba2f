package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Swaps the send and emoji buttons in place: send shows while the input holds text.
 */
class InputTextWatcher implements TextWatcher {
    final ChatViewsHandler handler;

    InputTextWatcher(ChatViewsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = s.length() > 0;
        handler.sendButton.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
        handler.emojiButton.setVisibility(hasText ? View.INVISIBLE : View.VISIBLE);
    }
}
